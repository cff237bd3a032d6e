package com.gallevo.sdk.manager

import android.content.Context
import com.gallevo.sdk.core.AsyncExecutor
import com.gallevo.sdk.core.JobCallback
import kotlinx.coroutines.Job

/**
 * Runs jobs one after the other on the SDK thread; each gets its own Job, completed when it
 * returns, and cancelAll cancels the ones still running or queued.
 */
class JobQueue(private val context: Context) {
    /**
     * Every job is a child of this one, so cancelAll reaches all of them.
     */
    private val parent = Job()

    fun enqueue(callback: JobCallback) {
        val job = Job(parent)
        AsyncExecutor.execute(context) {
            try {
                // A job cancelled while queued is skipped but still completed.
                if (!job.isCancelled) {
                    callback.onExecute(job)
                }
            } finally {
                // Completes even when the callback throws.
                job.complete()
            }
        }
    }

    fun cancelAll() {
        // Cancelling the parent is final: jobs enqueued afterwards are cancelled from the start
        // and skipped.
        parent.cancel()
    }
}
