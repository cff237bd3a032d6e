/*
 * Process-wide singleton that keeps the application context of the first caller and ignores the
 * contexts of later callers. Each broadcast is limited to this app's package before sending.
 * getInstance is synchronized so that concurrent first calls create only one instance.
 */
package com.gallevo.sdk.core;

import android.content.Context;
import android.content.Intent;

/**
 * Sends SDK intents to receivers inside the application only.
 */
public final class LocalBroadcaster {
  private static LocalBroadcaster instance;
  private final Context context;

  private LocalBroadcaster(Context context) {
    this.context = context;
  }

  public static synchronized LocalBroadcaster getInstance(Context context) {
    if (instance == null) {
      instance = new LocalBroadcaster(context.getApplicationContext());
    }
    return instance;
  }

  public void sendBroadcast(Intent intent) {
    // Sets the package on the caller's own intent object, which keeps it afterward.
    intent.setPackage(context.getPackageName());
    context.sendBroadcast(intent);
  }
}
