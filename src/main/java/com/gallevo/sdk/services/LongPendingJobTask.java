/*
 * A catch-up pass that checks each PreferentialJobScheduler.JobType against the last-run
 * timestamps in GallevoSharedPreferences and enqueues a JobRunner on the JobQueue for each job
 * found overdue. run() takes the settings, queue, data store and pending tags from the GallevoImpl
 * singleton once, and shares them with every runner. A runner executes its job and writes that
 * job's last-run timestamp only on SUCCESS. A failed job therefore stays due for the next pass and
 * for scheduleJob's delay calculation.
 */
package com.gallevo.sdk.services;

import android.content.Context;

import com.gallevo.sdk.core.BluetoothDeviceStore;
import com.gallevo.sdk.core.CleanupJob;
import com.gallevo.sdk.core.JobCallback;
import com.gallevo.sdk.core.LameDuckWatermarkJob;
import com.gallevo.sdk.core.ResetConnectionsJob;
import com.gallevo.sdk.core.UploadJob;
import com.gallevo.sdk.core.GallevoImpl;
import com.gallevo.sdk.core.GallevoSharedPreferences;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.manager.JobQueue;
import com.gallevo.sdk.manager.KillSwitchPollerJob;
import com.gallevo.sdk.utilities.Logger;
import com.gallevo.sdk.utilities.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.Job;

public class LongPendingJobTask {

  private Context context;

  public LongPendingJobTask(Context context) {
    // Stores the application context rather than the caller's context.
    this.context = context.getApplicationContext();
  }

  public void run() {
    Logger.debug("LongPendingJobTask", "run", "Running long pending jobs");

    GallevoImpl gallevo = GallevoImpl.getInstance(context);
    // With no GallevoImpl instance there are no settings or queue, so no job is checked.
    if (gallevo == null) {
      //NO INSTANCE OF GALLEVO HAS BEEN CREATED.
      return;
    }
    GallevoSharedPreferences settings = gallevo.getSettings();
    JobQueue taskManager = gallevo.getJobQueue();
    BluetoothDeviceStore dataStore = gallevo.getDataStore();
    // shouldRunJob treats a null or empty list as meaning no tags are pending.
    List<String> pendingTags = gallevo.getPendingTags(settings.getStoredPendingTags());

    PreferentialJobScheduler.JobType[] jobTypes = PreferentialJobScheduler.JobType.values();
    for (PreferentialJobScheduler.JobType jobType : jobTypes) {
      if (shouldRunJob(jobType, pendingTags, settings, dataStore)) {
        taskManager.enqueue(new JobRunner(context, jobType, dataStore, pendingTags, settings));
      }
    }
  }

  /**
   * Most job types are due once isIntervalElapsed passes. LAME_DUCK_WATERMARK is due only if it
   * has never succeeded and tags are pending. UPLOAD is also due when a trip newer than the trip
   * watermark exists. SDK_HEALTH is skipped when it has no configured interval.
   */
  private boolean shouldRunJob(PreferentialJobScheduler.JobType jobType,
      List<String> pendingTags, GallevoSharedPreferences settings, BluetoothDeviceStore dataStore) {

    long lastScheduledTimestamp;
    switch (jobType) {
      case RESET_CONNECTIONS:
        lastScheduledTimestamp = settings.getLastResetConnectionsTimestamp();
        break;
      case LAME_DUCK_WATERMARK:
        // A stored value below 1 means no successful run yet; once it is set, this pass never
        // reruns the job.
        return settings.getLastLameDuckWatermarkTimestamp() < 1
            && pendingTags != null && pendingTags.size() > 0;
      case KILL_SWITCH_POLLER:
        lastScheduledTimestamp = settings.getLastKillSwitchPollerTimestamp();
        break;
      case CLEANUP:
        lastScheduledTimestamp = settings.getLastCleanupJobTimestamp();
        break;
      case UPLOAD:
        // Upload job waits until there's a completed trip or it satisfies the interval.
        if (isIntervalElapsed(settings.getLastUploadJobTimestamp(), jobType)) {
          return true;
        }
        // Only the first returned trip, the newest, is compared; the upload is due when its
        // timestamp is past the trip watermark in the data store.
        ArrayList<Trip> trips = dataStore.query(Trip.class, 0, TimeUtils.now(), 1,
            BluetoothDeviceStore.SortOrder.DESC);
        return trips.size() >= 1
            && dataStore.getWatermarks().tripWatermark < trips.get(0).timestamp;
      case SDK_HEALTH:
        // -1 is what getIntervalSeconds returns when the SDK config has no interval.
        if (jobType.getIntervalSeconds(context) == -1) {
          return false;
        }

        lastScheduledTimestamp = settings.getLastSdkHealthTimestamp();
        break;
      default:
        return false;
    }

    return isIntervalElapsed(lastScheduledTimestamp, jobType);
  }

  private boolean isIntervalElapsed(long lastScheduledTimestamp, PreferentialJobScheduler.JobType jobType) {
    // The timestamps are in milliseconds and getMaxDelay is in seconds and already twice the
    // interval, so the threshold is four intervals. For UPLOAD that is 2 * 7200 * 1000 =
    // 14,400,000 ms, which is 4 hours.
    return TimeUtils.now() - lastScheduledTimestamp > jobType.getMaxDelay(context) * 2 * 1000;
  }

  /**
   * The callback that the JobQueue runs; it holds the references that run() gathered for one job
   * type.
   */
  private class JobRunner implements JobCallback {

    private Context context;
    private PreferentialJobScheduler.JobType jobType;
    private BluetoothDeviceStore dataStore;
    private List<String> pendingTags;
    private GallevoSharedPreferences settings;

    JobRunner(Context context, PreferentialJobScheduler.JobType jobType,
               BluetoothDeviceStore dataStore, List<String> pendingTags,
               GallevoSharedPreferences settings) {
      this.context = context;
      this.jobType = jobType;
      this.dataStore = dataStore;
      this.pendingTags = pendingTags;
      this.settings = settings;
    }

    @Override
    public void onExecute(Object object) {
      // The queue's object must be a kotlinx.coroutines.Job; any other type throws
      // ClassCastException here.
      Job job = (Job) object;

      switch (jobType) {
        case UPLOAD:
          // Each case records the time only on SUCCESS, so a failed job stays due.
          if (new UploadJob(context).execute(job) == GallevoWorker.WorkResult.SUCCESS) {
            settings.setLastUploadJobTimestamp(TimeUtils.now());
          }
          break;
        case CLEANUP:
          // Uses the outer task's context; it is the same application context that run() passed
          // into this runner.
          if (new CleanupJob(LongPendingJobTask.this.context, dataStore).execute(job)
              == GallevoWorker.WorkResult.SUCCESS) {
            settings.setLastCleanupJobTimestamp(TimeUtils.now());
          }
          break;
        case LAME_DUCK_WATERMARK:
          // This case is only enqueued when pendingTags is non-null and non-empty, so the array
          // holds at least one tag.
          String jobTags[] = new String[pendingTags.size()];
          jobTags = pendingTags.toArray(jobTags);
          if (LameDuckWatermarkJob.execute(context, jobTags, job)
              == GallevoWorker.WorkResult.SUCCESS) {
            settings.setLastLameDuckWatermarkTimestamp(TimeUtils.now());
          }
          break;
        case KILL_SWITCH_POLLER:
          if (new KillSwitchPollerJob(context).execute(job) == GallevoWorker.WorkResult.SUCCESS) {
            settings.setLastKillSwitchPollerTimestamp(TimeUtils.now());
          }
          break;
        case RESET_CONNECTIONS:
          if (new ResetConnectionsJob(context).execute(job) == GallevoWorker.WorkResult.SUCCESS) {
            settings.setLastResetConnectionsTimestamp(TimeUtils.now());
          }
          break;
        case SDK_HEALTH:
          if (new SdkHealthJob(context, dataStore).execute(job) == GallevoWorker.WorkResult.SUCCESS) {
            settings.setLastSdkHealthTimestamp(TimeUtils.now());
          }
          break;
      }
    }
  }
}
