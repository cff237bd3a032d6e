package com.gallevo.sdk.manager;

import android.content.Context;

import androidx.work.Data;

import com.gallevo.sdk.core.GallevoImpl;
import com.gallevo.sdk.services.LongPendingJobTask;
import com.gallevo.sdk.services.PreferentialJobScheduler;

/**
 * Starts the managers of a running SDK: the periodic jobs, the jobs that are overdue, and drive
 * monitoring when drives are detected automatically.
 */
public final class ManagerSetup {

  private ManagerSetup() {
  }

  public static void setup(Context context) {
    PreferentialJobScheduler scheduler = PreferentialJobScheduler.getInstance(context);
    for (PreferentialJobScheduler.JobType jobType : PreferentialJobScheduler.JobType.values()) {
      // Every job type is scheduled with empty input and the same false flag.
      scheduler.scheduleJob(jobType, Data.EMPTY, false);
    }
    // Overdue jobs run on this thread before setup returns.
    new LongPendingJobTask(context).run();
    GallevoImpl impl = GallevoImpl.getInstance(context);
    // Monitoring starts only when an SDK instance exists and detection is enabled.
    if (impl != null && impl.isDetectionEnabled()) {
      TripManager.getInstance().startMonitoring(context);
    }
  }
}
