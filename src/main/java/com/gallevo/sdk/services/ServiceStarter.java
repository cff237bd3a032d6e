/*
 * Builds an intent for the trip service, carrying the command and the notification provider's
 * class name, and starts the service. From API 26 it is started as a foreground service. Nothing
 * is started unless the manifest leaves the service enabled.
 */
package com.gallevo.sdk.services;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.gallevo.sdk.GallevoNotificationProvider;
import com.gallevo.sdk.core.GallevoSharedPreferences;
import com.gallevo.sdk.utilities.ComponentUtils;
import com.gallevo.sdk.utilities.Logger;

/**
 * Starts the trip service with a command: 1 or 2 in drive, 4 maybe in drive, 3 stop. The service
 * builds its notification with the application's notification provider.
 */
public final class ServiceStarter {

  private ServiceStarter() {
  }

  public static void start(Context context, int calledFrom) {
    if (!ComponentUtils.isTripServiceEnabled(context)) {
      Logger.log("ServiceStarter", "start", "Trip service is not enabled in the manifest");
      return;
    }
    Intent intent = new Intent(context, TripService.class).putExtra("calledFrom", calledFrom);
    Class<? extends GallevoNotificationProvider> provider =
        GallevoSharedPreferences.getInstance(context).getNotificationProviderClass();
    // Without a stored provider, the extra is left out.
    if (provider != null) {
      intent.putExtra("notificationProviderClassName", provider.getName());
    }
    // An IllegalStateException from the platform start call is logged and swallowed, so callers
    // never see it.
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        context.startForegroundService(intent);
      } else {
        context.startService(intent);
      }
    } catch (IllegalStateException e) {
      Logger.logException("ServiceStarter", "start", e, "Cannot start the trip service");
    }
  }

  public static void stop(Context context) {
    // Stop is delivered as a start with command 3, so it goes through the same enabled check and
    // start call as any other command.
    start(context, 3);
  }
}
