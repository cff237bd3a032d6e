/*
 * One process-wide instance keeps a flag per trip id and sends uploads through a JobQueue. A
 * trip's entry is dropped once its upload job reports success. scheduleSummary and that removal
 * both lock the instance, so they do not collide when uploads run on the queue's executor.
 */
package com.gallevo.sdk.manager;

import android.content.Context;

import com.gallevo.sdk.core.BluetoothDeviceStore;
import com.gallevo.sdk.core.JobCallback;
import com.gallevo.sdk.core.UploadJob;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.utilities.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlinx.coroutines.Job;

/**
 * Keeps the trips that have accident data waiting (and whether only a potential accident was
 * seen), and uploads that data once an accident is confirmed.
 */
public class AccidentSummaryUploader {
  private static AccidentSummaryUploader instance;

  private final Map<Long, Boolean> pendingSummaries = new LinkedHashMap<>();

  public static synchronized AccidentSummaryUploader getInstance() {
    if (instance == null) {
      instance = new AccidentSummaryUploader();
    }
    return instance;
  }

  public synchronized void scheduleSummary(BluetoothDeviceStore store, long tripId,
                                           boolean potentialOnly) {
    Boolean previous = pendingSummaries.get(tripId);
    // The flag stays true only while every call for the trip passed potentialOnly true: true then
    // false gives false, and a later true cannot turn it back.
    pendingSummaries.put(tripId, potentialOnly && (previous == null || previous));
  }

  public void upload(final Context context, BluetoothDeviceStore store, final long tripId,
                     final Event event, JobQueue queue) {
    queue.enqueue(new JobCallback() {
      @Override
      public void onExecute(Object job) {
        // The entry is removed only on SUCCESS, so any other result leaves the trip waiting in the
        // map.
        if (new UploadJob(context).execute((Job) job)
            == com.gallevo.sdk.services.GallevoWorker.WorkResult.SUCCESS) {
          synchronized (AccidentSummaryUploader.this) {
            pendingSummaries.remove(tripId);
          }
          Logger.log("AccidentSummaryUploader", "upload", "Uploaded accident data of trip %d (%s)",
              tripId, event);
        }
      }
    });
  }
}
