/*
 * A service driven entirely by start intents: it moves to the foreground with the notification
 * carried in the intent, and stops itself when calledFrom is 2. Every path returns START_STICKY,
 * and it cannot be bound.
 */
package com.gallevo.sdk.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gallevo.sdk.utilities.Logger;

public class FileUploaderService extends Service {

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onDestroy() {
    Logger.debug("FileUploaderService", "onDestroy", "FileUploader service destroyed.");
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A null intent means a sticky restart; there is nothing to show, so the service just stays
    // started.
    if (intent == null) {
      return START_STICKY; // restarted
    }

    int calledFrom = intent.getIntExtra("calledFrom", -1);
    int notificationId = intent.getIntExtra("gallevoNotificationId", -1);
    Notification notification = intent.getParcelableExtra("gallevoNotification");
    // Both the notification and a calledFrom value must be present; a missing notificationId is
    // still passed on as -1.
    if (notification == null || calledFrom == -1) {
      return START_STICKY;
    }

    Logger.debug("FileUploaderService", "startServiceForeground",
        "Making foreground fileUploader service");

    notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
    startForeground(notificationId, notification);
    // Even on the stop path the service enters the foreground first. stopSelf(startId) stops it
    // only if no newer start request has arrived.
    if (calledFrom == 2) {
      Logger.debug("FileUploaderService", "stopFileUploaderService", "Stopping fileUploader service");
      stopSelf(startId);
    }
    return START_STICKY;
  }
}
