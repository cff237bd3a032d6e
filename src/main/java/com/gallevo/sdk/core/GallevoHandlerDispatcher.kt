package com.gallevo.sdk.core

import kotlinx.coroutines.Job

/**
 * The thread and job that run the SDK's coroutines; one shared instance at a time.
 */
internal class GallevoHandlerDispatcher {
    @Volatile
    var thread: Thread? = null
    val job: Job = Job()

    companion object {
        // Volatile, so a change made on one thread is seen by the others.
        @Volatile
        var instance: GallevoHandlerDispatcher? = null
    }
}
