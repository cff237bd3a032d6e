package com.gallevo.sdk.core;

import android.content.Context;

import com.gallevo.sdk.services.GallevoWorker;

import kotlinx.coroutines.Job;

/**
 * Forgets the generated ids of Bluetooth devices that are no longer connected.
 */
public class ResetConnectionsJob {
  private final Context context;

  public ResetConnectionsJob(Context context) {
    this.context = context;
  }

  public GallevoWorker.WorkResult execute(Job job) {
    // Clears all stored generated ids and always reports SUCCESS afterwards.
    GallevoSharedPreferences.getInstance(context).clearGeneratedBluetoothDeviceIds();
    return GallevoWorker.WorkResult.SUCCESS;
  }
}
