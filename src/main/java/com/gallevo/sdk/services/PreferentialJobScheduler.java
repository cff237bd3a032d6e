/*
 * Schedules each JobType on WorkManager as two periodic works that both run GallevoWorker. The
 * regular work, tagged gallevo_<NAME>, repeats every interval under defaultConstraints. The
 * required work, tagged gallevo_required_<NAME>, repeats every max delay (twice the interval)
 * under requiredConstraints. Last-run timestamps in GallevoSharedPreferences set the first delay
 * in scheduleJob, and rescheduleForTag refreshes them. activeJobs marks cancelled jobs so that
 * rescheduleForTag does not enqueue them again. The class is a singleton built on the application
 * context.
 */
package com.gallevo.sdk.services;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.gallevo.sdk.core.AsyncExecutor;
import com.gallevo.sdk.core.SdkUtils;
import com.gallevo.sdk.core.GallevoSharedPreferences;
import com.gallevo.sdk.utilities.Logger;
import com.gallevo.sdk.utilities.TimeUtils;

import java.util.EnumSet;
import java.util.concurrent.TimeUnit;

public class PreferentialJobScheduler {

  private Context context;
  private WorkManager workManager;
  private final GallevoSharedPreferences settings;
  /**
   * Holds the jobs cancelled by cancelJob or cancelAll that have not been scheduled again since;
   * rescheduleForTag skips them.
   */
  private EnumSet<JobType> activeJobs = EnumSet.noneOf(JobType.class);

  private static PreferentialJobScheduler instance = null;

  /**
   * Synchronized so that concurrent first calls create one instance; later calls ignore their
   * context argument.
   */
  public static synchronized PreferentialJobScheduler getInstance(Context context) {
    if (instance == null) {
      context = context.getApplicationContext();
      GallevoSharedPreferences settings = GallevoSharedPreferences.getInstance(context);
      instance = new PreferentialJobScheduler(context, settings);
    }

    return instance;
  }

  /**
   * Maps a work tag back to its JobType and records now as that job's last-run time. Then, on
   * AsyncExecutor, it re-enqueues both periodic works, unless the job is cancelled or the data
   * marks the work as one-time.
   */
  void rescheduleForTag(final String tag, final Data data) {
    JobType job = null;
    try {
      if (tag.startsWith("gallevo_required_")) {
        // Check the longer prefix first, because "gallevo_required_" also starts with
        // "gallevo_". Here 17 and 8 are the lengths of those prefixes.
        job = JobType.valueOf(tag.substring(17));
      } else if (tag.startsWith("gallevo_")) {
        job = JobType.valueOf(tag.substring(8));
      }
    } catch (IllegalArgumentException e) {
      // do nothing
    }

    // A tag with neither prefix, or a suffix that is not a JobType name, leaves job null, so
    // nothing is recorded or scheduled.
    if (job == null) {
      return;
    }

    switch (job) {
      case UPLOAD:
        settings.setLastUploadJobTimestamp(TimeUtils.now());
        break;
      case CLEANUP:
        settings.setLastCleanupJobTimestamp(TimeUtils.now());
        break;
      case LAME_DUCK_WATERMARK:
        settings.setLastLameDuckWatermarkTimestamp(TimeUtils.now());
        break;
      case KILL_SWITCH_POLLER:
        settings.setLastKillSwitchPollerTimestamp(TimeUtils.now());
        break;
      case RESET_CONNECTIONS:
        settings.setLastResetConnectionsTimestamp(TimeUtils.now());
        break;
      case SDK_HEALTH:
        settings.setLastSdkHealthTimestamp(TimeUtils.now());
        break;
    }
    final JobType finalJob = job;
    AsyncExecutor.post(context, new Runnable() {
      @Override
      public void run() {
        if (activeJobs.contains(finalJob)) {
          return;
        }
        // A missing key counts as recurring; buildInputData always sets it, to true for periodic
        // work and false for one-time work.
        if (data.getBoolean("is_recurring_key", true /* default */)) {
          // Both works start only after a full period here: the regular one after one interval and
          // the required one after the max delay. In scheduleJob, by contrast, the required work
          // can start at once.
          schedulePeriodicWork(finalJob.getTag(), finalJob.defaultConstraints,
              data, finalJob.getIntervalSeconds(context), finalJob.getIntervalSeconds(context));
          schedulePeriodicWork(finalJob.getRequiredTag(), finalJob.requiredConstraints,
              data, finalJob.getMaxDelay(context), finalJob.getMaxDelay(context));
        }
      }
    });
  }

  private PreferentialJobScheduler(Context context, GallevoSharedPreferences settings) {
    this.context = context;
    this.settings = settings;
  }

  /**
   * Fetches WorkManager lazily; if getInstance throws IllegalStateException the field stays null
   * and the next call tries again. Every caller here checks for null and skips the WorkManager
   * call in that case.
   */
  private WorkManager getWorkManager() {
    if (workManager == null) {
      try {
        workManager = WorkManager.getInstance(context);
      } catch (IllegalStateException ex) {
        // WorkManager instance is not initialized yet.
        Logger.error("PreferentialJobScheduler", "getWorkManager",
            "Work manager instance not yet initialized.");
      }
    }
    return workManager;
  }

  /**
   * Leaves activeJobs unchanged, so rescheduleForTag can still re-enqueue a job cancelled this
   * way.
   */
  public void cancelByTag(String tag) {
    if (getWorkManager() != null) {
      getWorkManager().cancelAllWorkByTag(tag);
    }
  }

  public void cancelAll() {
    for (JobType job : JobType.values()) {
      WorkManager workManager = getWorkManager();
      if (workManager != null) {
        workManager.cancelAllWorkByTag(job.getRequiredTag());
        workManager.cancelAllWorkByTag(job.getTag());
        // A job is marked only when a WorkManager was available; with none, the set stays as it
        // was.
        activeJobs.add(job);
      }
    }
  }

  public void cancelJob(JobType job) {
    WorkManager workManager = getWorkManager();
    if (workManager != null) {
      workManager.cancelAllWorkByTag(job.getRequiredTag());
      workManager.cancelAllWorkByTag(job.getTag());
      activeJobs.add(job);
    }
  }

  /**
   * The tag is also the unique work name, and REPLACE cancels any pending work of that name.
   * buildInputData marks the work as non-recurring, so rescheduleForTag will not turn it into
   * periodic work.
   */
  public void scheduleOneTimeWork(String uniqueWorkTag,
      int initialDelayInSeconds, Constraints constraints, Data data) {
    WorkManager workManager = getWorkManager();
    if (workManager != null) {
      Logger.debug("PreferentialJobScheduler", "scheduleOneTimeWorkJob",
          "Scheduling one time work with tag: " + uniqueWorkTag);
      data = buildInputData(data, initialDelayInSeconds, false);
      OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(GallevoWorker.class)
          .addTag(uniqueWorkTag)
          .setConstraints(constraints)
          .setInitialDelay(initialDelayInSeconds, TimeUnit.SECONDS)
          .setInputData(data)
          .build();
      workManager.beginUniqueWork(uniqueWorkTag, ExistingWorkPolicy.REPLACE, request)
          .enqueue();
    }
  }

  private void schedulePeriodicWork(String uniqueWorkTag, Constraints constraints,
      Data data, int initialDelayInSeconds, long workRepeatIntervalSeconds) {
    WorkManager workManager = getWorkManager();
    if (workManager != null) {
      // A period that is not positive, such as the -1 or -2 that SDK_HEALTH gives with no
      // configured interval, is logged and nothing is scheduled.
      if (workRepeatIntervalSeconds > 0) {
        Logger.debug("PreferentialJobScheduler", "schedulePeriodicWork",
            "Scheduling periodic work with tag: " + uniqueWorkTag);
        data = buildInputData(data, initialDelayInSeconds, true);
        PeriodicWorkRequest request =
            new PeriodicWorkRequest.Builder(GallevoWorker.class,
                workRepeatIntervalSeconds, TimeUnit.SECONDS)
                .addTag(uniqueWorkTag)
                .setConstraints(constraints)
                .setInputData(data)
                .setInitialDelay(initialDelayInSeconds, TimeUnit.SECONDS)
                .build();
        // REPLACE cancels existing work under the same unique name, so each call restarts the
        // period and the initial delay.
        workManager.enqueueUniquePeriodicWork(uniqueWorkTag, ExistingPeriodicWorkPolicy.REPLACE,
            request);
      } else {
        Logger.debug("PreferentialJobScheduler", "schedulePeriodicWork",
            "Invalid period of %d given for work with tag: %s",
            workRepeatIntervalSeconds, uniqueWorkTag);
      }
    }
  }

  /**
   * Places the regular work's first run at the point where one interval since the last run will
   * have passed, and offsets the required work from it. With canExecuteImmediately, that last-run
   * check is skipped.
   */
  public void scheduleJob(JobType job, Data data, boolean canExecuteImmediately) {
    int delayDurationInSeconds = 0;
    if (!canExecuteImmediately) {
      long lastScheduledTimestamp = -1;
      switch (job) {
        case KILL_SWITCH_POLLER:
          lastScheduledTimestamp = settings.getLastKillSwitchPollerTimestamp();
          break;
        case SDK_HEALTH:
          lastScheduledTimestamp = settings.getLastSdkHealthTimestamp();
          break;
        case RESET_CONNECTIONS:
          lastScheduledTimestamp = settings.getLastResetConnectionsTimestamp();
          break;
        case LAME_DUCK_WATERMARK:
          lastScheduledTimestamp = settings.getLastLameDuckWatermarkTimestamp();
          break;
        case UPLOAD:
          lastScheduledTimestamp = settings.getLastUploadJobTimestamp();
          break;
        case CLEANUP:
          lastScheduledTimestamp = settings.getLastCleanupJobTimestamp();
          break;
      }
      // delayDurationInSeconds can be negative; only positive values are kept.
      delayDurationInSeconds =
          job.getIntervalSeconds(context) - (int) ((TimeUtils.now()
              - lastScheduledTimestamp) / 1000);
      // Example for UPLOAD, last run 20 minutes ago: 3600 - 1200 = 2400 s. A last-run time in the
      // future would give more than 3600, so the value is capped at the interval.
      if (delayDurationInSeconds > 0) {
        delayDurationInSeconds = Math.min(job.getIntervalSeconds(context), delayDurationInSeconds);
      } else {
        delayDurationInSeconds = 0;
      }
    }

    // Without a pending delay the required work starts at once and the regular work waits
    // one interval; otherwise the required work waits one interval beyond the delay.
    int requiredInitialDelaySeconds;
    if (delayDurationInSeconds == 0) {
      delayDurationInSeconds = job.getIntervalSeconds(context);
      requiredInitialDelaySeconds = 0;
    } else {
      // Continuing the example, the regular work starts in 2400 s and the required work in 3600 +
      // 2400 = 6000 s.
      requiredInitialDelaySeconds = job.getIntervalSeconds(context) + delayDurationInSeconds;
    }

    schedulePeriodicWork(job.getRequiredTag(), job.requiredConstraints, data,
        requiredInitialDelaySeconds, job.getMaxDelay(context));
    schedulePeriodicWork(job.getTag(), job.defaultConstraints,
        data, delayDurationInSeconds, job.getIntervalSeconds(context));
    // Clears the cancelled mark so that rescheduleForTag works again; this happens even when
    // WorkManager was unavailable.
    activeJobs.remove(job);
  }

  /**
   * Copies the caller's data first and then writes the three keys, so caller values under those
   * names are overwritten. is_immediate_work_key is true only for a zero delay.
   */
  private Data buildInputData(Data data, int initialDelayInSeconds, boolean isRecurring) {
    Data.Builder dataBuilder = new Data.Builder();
    if (data != null) {
      dataBuilder.putAll(data);
    }
    dataBuilder.putLong("scheduledTimestamp", TimeUtils.now());
    dataBuilder.putBoolean("is_recurring_key", isRecurring);
    dataBuilder.putBoolean("is_immediate_work_key", initialDelayInSeconds == 0);
    return dataBuilder.build();
  }

  /**
   * Each constant's first Constraints apply to the regular work and its second to the required
   * work. For example, UPLOAD's regular work needs an unmetered network while its required work
   * needs only a connection, and CLEANUP's regular work needs an idle, charging device while its
   * required work has no constraints.
   */
  public enum JobType {
    UPLOAD(new Constraints.Builder().setRequiredNetworkType(NetworkType.UNMETERED).build(),
        new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()),
    CLEANUP(new Constraints.Builder().setRequiresDeviceIdle(true).setRequiresCharging(true).build(),
        new Constraints.Builder().build()),
    LAME_DUCK_WATERMARK(
        new Constraints.Builder().setRequiredNetworkType(NetworkType.UNMETERED).build(),
        new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()),
    KILL_SWITCH_POLLER(
        new Constraints.Builder().setRequiredNetworkType(NetworkType.UNMETERED).build(),
        new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()),
    RESET_CONNECTIONS(new Constraints.Builder().build(),
        new Constraints.Builder().build()),
    SDK_HEALTH(new Constraints.Builder().build(),
        new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build());

    final Constraints defaultConstraints;
    final Constraints requiredConstraints;

    JobType(Constraints defaultConstraints, Constraints requiredConstraints) {
      this.defaultConstraints = defaultConstraints;
      this.requiredConstraints = requiredConstraints;
    }

    public String getTag() {
      return "gallevo_" + name();
    }

    public Constraints getRequiredConstraints() {
      // Returns a new Constraints built from the shared one, not the shared instance itself.
      return new Constraints(requiredConstraints);
    }

    /**
     * With no SDK_HEALTH interval this gives -2, which schedulePeriodicWork rejects.
     */
    public int getMaxDelay(Context context) {
      return 2 * getIntervalSeconds(context);
    }

    public String getRequiredTag() {
      return "gallevo_required_" + name();
    }

    public int getIntervalSeconds(Context context) {
      switch (this) {
        case KILL_SWITCH_POLLER:
        case CLEANUP:
          return (int) TimeUnit.DAYS.toSeconds(1);
        case LAME_DUCK_WATERMARK:
          return (int) TimeUnit.HOURS.toSeconds(1);
        case UPLOAD:
          return (int) TimeUnit.HOURS.toSeconds(1);
        case RESET_CONNECTIONS:
          return (int) TimeUnit.MINUTES.toSeconds(15);
        case SDK_HEALTH:
          Integer intervalInSeconds = SdkUtils.getIntervalSeconds(
              GallevoSharedPreferences.getInstance(context).getSdkConfig());
          // A null interval from the SDK config falls through to default and yields -1.
          if (intervalInSeconds != null) return intervalInSeconds;
        default:
          return -1;
      }
    }
  }
}
