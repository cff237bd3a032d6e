/*
 * WorkManager runs this worker for each scheduled SDK task. The work's tag picks a
 * PreferentialJobScheduler job type, and the matching job class runs synchronously on the worker
 * thread. Its WorkResult then decides what WorkManager is told. A kotlinx.coroutines Job is handed
 * to the job for the length of the run and completed afterwards. A missing tag, an unknown type or
 * no SDK instance end the work as failed, which WorkManager does not retry; a failed job asks for
 * a retry instead.
 */
package com.gallevo.sdk.services

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.gallevo.sdk.core.CleanupJob
import com.gallevo.sdk.core.GallevoImpl
import com.gallevo.sdk.core.LameDuckWatermarkJob
import com.gallevo.sdk.core.ResetConnectionsJob
import com.gallevo.sdk.core.UploadJob
import com.gallevo.sdk.manager.KillSwitchPollerJob
import kotlinx.coroutines.Job

/**
 * Runs the SDK job named by the work's tag ("gallevo_X" or "gallevo_required_X"); after a
 * successful run the job is rescheduled from now.
 */
class GallevoWorker(context: Context, parameters: WorkerParameters) : Worker(context, parameters) {

    enum class WorkResult {
        SUCCESS,
        FAILURE
    }

    override fun doWork(): Result {
        // Only one tag with the gallevo_ prefix is used, even if the work carries several.
        val tag = tags.firstOrNull { it.startsWith("gallevo_") } ?: return Result.failure()
        val jobType = PreferentialJobScheduler.JobType.values()
            .firstOrNull { it.tag == tag || it.requiredTag == tag } ?: return Result.failure()
        val impl = GallevoImpl.getInstance(applicationContext) ?: return Result.failure()
        val job = Job()
        val result = try {
            runJob(applicationContext, impl, jobType, job)
        } finally {
            // Marks the job complete even when runJob throws; the exception still reaches
            // WorkManager.
            job.complete()
        }
        // FAILURE leads to a WorkManager retry with its backoff and skips the rescheduling below.
        if (result != WorkResult.SUCCESS) {
            return Result.retry()
        }
        // The same input data is passed on, so the next scheduled run gets the parameters this one
        // had.
        PreferentialJobScheduler.getInstance(applicationContext).rescheduleForTag(tag, inputData)
        return Result.success()
    }

    /**
     * The when covers every JobType as an expression, so a new type without a branch here does not
     * compile.
     */
    private fun runJob(context: Context, impl: GallevoImpl, jobType: PreferentialJobScheduler.JobType, job: Job): WorkResult =
        when (jobType) {
            PreferentialJobScheduler.JobType.UPLOAD -> UploadJob(context).execute(job)
            PreferentialJobScheduler.JobType.CLEANUP -> CleanupJob(context, impl.dataStore).execute(job)
            PreferentialJobScheduler.JobType.LAME_DUCK_WATERMARK -> LameDuckWatermarkJob.execute(
                context, impl.getPendingTags(impl.store.getStoredPendingTags()).toTypedArray(), job)
            PreferentialJobScheduler.JobType.KILL_SWITCH_POLLER -> KillSwitchPollerJob(context).execute(job)
            PreferentialJobScheduler.JobType.RESET_CONNECTIONS -> ResetConnectionsJob(context).execute(job)
            PreferentialJobScheduler.JobType.SDK_HEALTH -> SdkHealthJob(context, impl.dataStore).execute(job)
        }
}
