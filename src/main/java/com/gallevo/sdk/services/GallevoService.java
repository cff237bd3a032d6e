/*
 * A started service whose start requests wake every thread waiting on GallevoImpl.beaconLock; it
 * cannot be bound and restarts as sticky.
 */
package com.gallevo.sdk.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gallevo.sdk.core.GallevoImpl;
import com.gallevo.sdk.utilities.Logger;

public class GallevoService extends Service {

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onDestroy() {
    Logger.debug("GallevoService", "onDestroy", "Gallevo Service destroyed.");
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Logger.debug("GallevoService", "onStartCommand", "Gallevo Service started.");

    // A null intent (a sticky restart) counts as calledFrom 1, so a restart also wakes the
    // beaconLock waiters; any other value does nothing.
    int calledFrom = intent == null ? 1 : intent.getIntExtra("calledFrom", -1);

    switch (calledFrom) {
      case 1:
        synchronized (GallevoImpl.beaconLock) {
          GallevoImpl.beaconLock.notifyAll();
        }
        break;
    }
    return START_STICKY;
  }
}
