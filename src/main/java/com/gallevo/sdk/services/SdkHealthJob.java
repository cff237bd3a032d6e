package com.gallevo.sdk.services;

import android.content.Context;

import com.gallevo.sdk.core.BluetoothDeviceStore;
import com.gallevo.sdk.core.SdkUtils;

import kotlinx.coroutines.Job;

/**
 * Records the device state the SDK's health depends on (power saver mode).
 */
public class SdkHealthJob {
  private final Context context;

  public SdkHealthJob(Context context, BluetoothDeviceStore store) {
    this.context = context;
  }

  /**
   * Always reports success, so the worker reschedules this job after every run.
   */
  public GallevoWorker.WorkResult execute(Job job) {
    SdkUtils.maybeLogPowerSaverModeStatus(context);
    return GallevoWorker.WorkResult.SUCCESS;
  }
}
