/*
 * A foreground service that shows drive notifications, driven by the calledFrom extra of each
 * start intent. Codes 1 and 2 show the in-drive notification, 4 shows the maybe-in-drive one, and
 * 5 shows a notification passed in the intent. Code 3 shows a notification, then stops the service
 * and tells TripManager. For codes 1 to 4 the notification comes from a
 * GallevoNotificationProvider class named in the intent and created by reflection. The static
 * foreground and currentState fields carry state across starts. Each start that passes the null
 * and enabled checks, and throws nothing, ends by waking the threads waiting on
 * GallevoImpl.vehicleLock.
 */
package com.gallevo.sdk.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gallevo.sdk.GallevoNotificationContainer;
import com.gallevo.sdk.GallevoNotificationProvider;
import com.gallevo.sdk.core.GallevoImpl;
import com.gallevo.sdk.manager.TripManager;
import com.gallevo.sdk.utilities.ComponentUtils;
import com.gallevo.sdk.utilities.Logger;
import com.gallevo.sdk.utilities.PermissionChecks;

public class TripService extends Service {

  // This is primarily used for to manage foreground notifications.
  private enum DriveState {
    MAYBE_IN_DRIVE,
    IN_DRIVE,
    IDLE
  }

  /**
   * Static, so getForeground() can be read without a service instance; it is set when
   * startForeground is called and cleared on destroy or on code 3.
   */
  private static boolean foreground = false;
  /**
   * The state that the last foreground notification was shown for; null before any notification
   * and after a stop.
   */
  private static DriveState currentState = null;

  public static boolean getForeground() {
    return foreground;
  }

  @Override
  public void onDestroy() {
    foreground = false;
    Logger.debug("TripService", "onDestroy", "Trip Service destroyed.");
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Logger.debug("TripService", "onStartCommand", "Started Trip Service");

    // On a sticky restart nothing is shown, and the vehicleLock waiters are not woken.
    if (intent == null) {
      return START_STICKY; // restarted
    }

    if (!ComponentUtils.isTripServiceEnabled(this)) {
      Logger.debug("TripService", "onStartCommand",
          "Start Trip Service called even though it's disabled in manifest");
      return START_STICKY;
    }

    int calledFrom = intent.getIntExtra("calledFrom", -1);
    String notificationProviderClassName = intent.getStringExtra("notificationProviderClassName");

    switch (calledFrom) {
      case 1:
        startDriveNotification(DriveState.IN_DRIVE, notificationProviderClassName);
        break;
      case 2:
        startDriveNotification(DriveState.IN_DRIVE, notificationProviderClassName);
        break;
      case 4:
        startDriveNotification(DriveState.MAYBE_IN_DRIVE, notificationProviderClassName);
        break;
      case 3:
        // Before stopping, it shows the notification for the current state, or IN_DRIVE when there
        // is no state or the state is IDLE.
        if (PermissionChecks.isSupported()) {
          startDriveNotification(
              currentState == null || currentState == DriveState.IDLE
                  ? DriveState.IN_DRIVE
                  : currentState,
              notificationProviderClassName);
        }
        // State is cleared before stopping; stopSelf(startId) stops only if no newer start has
        // arrived, and stopForeground(true) removes the notification.
        currentState = null;
        foreground = false;
        TripManager.getInstance().onTripServiceStopped(this);
        Logger.debug("TripService", "stopTripService", "Stopping trip service");
        stopSelf(startId);
        stopForeground(true);
        break;
      case 5:
        // The intent must carry the notification, because startForegroundNotification sets its
        // flags directly.
        int notificationId = intent.getIntExtra("gallevoNotificationId", -1);
        Notification notification = intent.getParcelableExtra("gallevoNotification");
        startDefaultServiceForegroundNotification(DriveState.IDLE, notificationId, notification);
        break;
    }

    // Runs for every calledFrom value, including ones that match no case.
    synchronized (GallevoImpl.vehicleLock) {
      GallevoImpl.vehicleLock.notifyAll();
    }

    return START_STICKY;
  }

  private void startForegroundNotification(int notificationId, Notification notification) {
    foreground = true;
    Logger.debug("TripService", "startServiceForeground", "Making foreground service");

    // FLAG_ONLY_ALERT_ONCE keeps a repost under the same notification id from sounding or
    // vibrating again.
    notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
    startForeground(notificationId, notification);
  }

  private void startDefaultServiceForegroundNotification(
      DriveState driveState, int notificationId, Notification notification) {

    if (!ComponentUtils.isTripServiceEnabled(this)) {
      Logger.debug("TripService", "startDefaultServiceForeground", "ignoring startForeground call.");
      return;
    }

    // Records the state only after the enabled check passes.
    currentState = driveState;
    startForegroundNotification(notificationId, notification);
  }

  /**
   * Goes to the foreground when the provider gives a container with a notification. Otherwise it
   * throws IllegalStateException, except for MAYBE_IN_DRIVE when PermissionChecks is not
   * supported, where it returns without doing anything.
   */
  private void startDriveNotification(DriveState driveState, String notificationProviderClassName) {
    if (!ComponentUtils.isTripServiceEnabled(this)) {
      Logger.debug("TripService", "startDefaultServiceForeground", "ignoring startForeground call.");
      return;
    }

    GallevoNotificationContainer notificationContainer = null;
    String notificationProviderMethod = null;
    if (driveState != null) {
      GallevoNotificationProvider notificationProvider = null;
      if (notificationProviderClassName != null) {
        try {
          // Loads the class by name with this service's class loader and needs a public
          // no-argument constructor; any failure leaves the provider null, which is logged below.
          Class<?> providerClass =
              getClass().getClassLoader().loadClass(notificationProviderClassName);
          try {
            notificationProvider = (GallevoNotificationProvider) providerClass.newInstance();
          } catch (InstantiationException | IllegalAccessException e) {
            // do nothing
          }
        } catch (ClassNotFoundException e) {
          // do nothing
        }
      }
      if (notificationProvider == null) {
        Logger.error(
            "TripService",
            "getNotificationContainer",
            "Unable to instantiate GallevoNotificationProvider class");
      } else {
        switch (driveState) {
          case IN_DRIVE:
            notificationContainer = notificationProvider.getInDriveNotificationContainer(this);
            notificationProviderMethod = "getInDriveNotificationContainer";
            break;
          case MAYBE_IN_DRIVE:
            // Without support no container is requested, so the method name stays null and the
            // null-return error below is not logged.
            if (PermissionChecks.isSupported()) {
              notificationContainer =
                  notificationProvider.getMaybeInDriveNotificationContainer(this);
              notificationProviderMethod = "getMaybeInDriveNotificationContainer";
            }
            break;
          case IDLE:
            break;
          default:
            Logger.debug(
                "TripService",
                "getNotificationContainer",
                "Unsupported notification type: %s",
                driveState.name());
            break;
        }

        // Logs only when a provider method was called and returned null.
        if (notificationProviderMethod != null && notificationContainer == null) {
          Logger.error(
              "TripService",
              "getNotificationContainer",
              "Sdk cannot move into foreground. "
                  + "GallevoNotificationProvider.%s call returns null.",
              notificationProviderMethod);
        }
      }
    }

    if (notificationContainer != null && notificationContainer.getNotification() != null) {
      currentState = driveState;
      startForegroundNotification(notificationContainer.getId(), notificationContainer.getNotification());
    } else if (PermissionChecks.isSupported() || driveState != DriveState.MAYBE_IN_DRIVE) {
      String errorMessage;
      switch (driveState) {
        case MAYBE_IN_DRIVE:
          errorMessage =
              String.format(
                  "%s returned null. Can't create foreground notification.",
                  "getMaybeInDriveNotificationContainer");
          break;
        case IN_DRIVE:
          errorMessage =
              String.format(
                  "%s returned null. Can't create foreground notification.",
                  "getInDriveNotificationContainer");
          break;
        default:
          throw new IllegalStateException("Unknown notification type requested " + driveState);
      }
      // Thrown from onStartCommand, so the vehicleLock waiters are not woken on that start.
      throw new IllegalStateException(errorMessage);
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

}
