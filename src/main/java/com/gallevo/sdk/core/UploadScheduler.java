/*
 * Adds a job to the queue that runs one UploadJob with the queue's job object, cast to a coroutine
 * Job.
 */
package com.gallevo.sdk.core;

import android.content.Context;

import com.gallevo.sdk.manager.JobQueue;

import kotlinx.coroutines.Job;

/**
 * Queues an upload of the recorded data.
 */
public final class UploadScheduler {

  private UploadScheduler() {
  }

  public static void scheduleUpload(final Context context, JobQueue queue) {
    queue.enqueue(new JobCallback() {
      @Override
      public void onExecute(Object job) {
        new UploadJob(context).execute((Job) job);
      }
    });
  }
}
