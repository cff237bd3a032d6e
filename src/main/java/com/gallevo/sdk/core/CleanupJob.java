/*
 * Deletes stored points that have already been uploaded, using the store's watermarks as cutoffs,
 * and always reports success.
 */
package com.gallevo.sdk.core;

import android.content.Context;

import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.services.GallevoWorker;
import com.gallevo.sdk.utilities.Logger;

import kotlinx.coroutines.Job;

/**
 * Drops the recorded data that has been uploaded.
 */
public class CleanupJob {
  private final Context context;
  private final BluetoothDeviceStore store;

  public CleanupJob(Context context, BluetoothDeviceStore store) {
    this.context = context;
    this.store = store;
  }

  public GallevoWorker.WorkResult execute(Job job) {
    BluetoothDeviceStore.Watermarks watermarks = store.getWatermarks();
    // deleteBefore removes only timestamps strictly below the cutoff, so the +1 also drops the
    // point at the watermark. For example, a GPS watermark of 1000 removes points up to 1000 and
    // keeps one at 1001. Trips use the watermark unchanged, so a trip stamped exactly at it is
    // kept.
    int deleted = store.deleteBefore(GPS.class, watermarks.get(GPS.class) + 1)
        + store.deleteBefore(Motion.class, watermarks.get(Motion.class) + 1)
        + store.deleteBefore(Trip.class, watermarks.tripWatermark);
    Logger.log("CleanupJob", "execute", "Deleted %d uploaded points", deleted);
    return GallevoWorker.WorkResult.SUCCESS;
  }
}
