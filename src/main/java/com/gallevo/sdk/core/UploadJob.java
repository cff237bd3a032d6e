/*
 * Sends GPS fixes and motion samples newer than their per-type watermarks through an SQS uploader,
 * moving each watermark to the last timestamp the uploader reports. Only when both types were sent
 * completely does it move the trip watermark to the newest trip and clear the accident-saved flag;
 * otherwise it reports failure, and a later run starts from the watermarks already advanced.
 */
package com.gallevo.sdk.core;

import android.content.Context;

import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.TimestampedDataPoint;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.services.GallevoWorker;
import com.gallevo.sdk.utilities.TimeUtils;

import java.util.ArrayList;

import kotlinx.coroutines.Job;

/**
 * Uploads the fixes and motion samples recorded since the last upload and moves the watermarks
 * past what was sent; the trip watermark follows once all data of a finished trip is sent.
 */
public class UploadJob {
  private final Context context;

  public UploadJob(Context context) {
    this.context = context;
  }

  public GallevoWorker.WorkResult execute(Job job) {
    SQSUploader uploader = SQSUploader.createFromContext(context);
    if (uploader == null) {
      return GallevoWorker.WorkResult.FAILURE;
    }
    BluetoothDeviceStore store = BluetoothDeviceStore.getInstance();
    BluetoothDeviceStore.Watermarks watermarks = store.getWatermarks();
    long now = TimeUtils.now();
    // The non-short-circuit & runs the motion upload even when the GPS upload is incomplete.
    boolean complete = upload(uploader, store, GPS.class, now, job)
        & upload(uploader, store, Motion.class, now, job);
    if (complete) {
      ArrayList<Trip> trips = store.query(Trip.class, 0, now, 1, BluetoothDeviceStore.SortOrder.DESC);
      if (!trips.isEmpty()) {
        watermarks.tripWatermark = trips.get(0).timestamp;
      }
      store.markAccidentSaved(false);
    }
    return complete ? GallevoWorker.WorkResult.SUCCESS : GallevoWorker.WorkResult.FAILURE;
  }

  private static <T extends TimestampedDataPoint> boolean upload(SQSUploader uploader,
                                                                 BluetoothDeviceStore store, Class<T> type,
                                                                 long now, Job job) {
    BluetoothDeviceStore.Watermarks watermarks = store.getWatermarks();
    ArrayList<T> points = store.query(type, watermarks.get(type) + 1, now, -1);
    if (points.isEmpty()) {
      return true;
    }
    long lastUploaded = uploader.uploadDataPoints(points, job);
    // For example, points at 100, 120 and 140 with 120 returned set the watermark to 120 and
    // return false; a negative return leaves the watermark untouched.
    if (lastUploaded >= 0) {
      watermarks.set(type, lastUploaded);
    }
    return lastUploaded == points.get(points.size() - 1).timestamp;
  }
}
