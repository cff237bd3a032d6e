/*
 * A job body run with a coroutine Job handle. It reads the stored SDK config and, if that config
 * fails the minimum version check, stops TripManager's monitoring.
 */
package com.gallevo.sdk.manager;

import android.content.Context;

import com.gallevo.sdk.core.GallevoImpl;
import com.gallevo.sdk.core.GallevoSharedPreferences;
import com.gallevo.sdk.core.SdkUtils;
import com.gallevo.sdk.services.GallevoWorker;
import com.gallevo.sdk.utilities.Logger;

import kotlinx.coroutines.Job;

/**
 * Checks the kill switch of the activated SDK config: a config below the minimum version stops
 * drive monitoring.
 */
public class KillSwitchPollerJob {
  private final Context context;

  public KillSwitchPollerJob(Context context) {
    this.context = context;
  }

  public GallevoWorker.WorkResult execute(Job job) {
    // A config that passes returns SUCCESS and leaves monitoring untouched.
    if (SdkUtils.meetsMinimumVersion(GallevoSharedPreferences.getInstance(context).getSdkConfig())) {
      return GallevoWorker.WorkResult.SUCCESS;
    }
    Logger.log("KillSwitchPollerJob", "execute", "SDK config below minimum version, monitoring stopped");
    TripManager.getInstance().stopMonitoring();
    // After stopping, the result depends only on whether GallevoImpl has an instance: FAILURE when
    // it has none.
    return GallevoImpl.getInstance(context) == null ? GallevoWorker.WorkResult.FAILURE
        : GallevoWorker.WorkResult.SUCCESS;
  }
}
