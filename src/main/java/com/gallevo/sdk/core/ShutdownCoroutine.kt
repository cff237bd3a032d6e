/*
 * Stops the handler dispatcher from a background thread. It wakes the dispatcher's thread if one
 * is set, cancels its job and clears the shared instance.
 */
package com.gallevo.sdk.core

import com.gallevo.sdk.utilities.FileUtils
import com.gallevo.sdk.utilities.Logger
import java.util.concurrent.locks.LockSupport

internal class ShutdownCoroutine(private val dispatcher: GallevoHandlerDispatcher) {

  fun invokeSuspend() {
    FileUtils.assertNotOnMainThread()
    Logger.log("GallevoHandlerDispatcher\$shutdown\$1", "invokeSuspend", "Shutting down GallevoHandlerDispatcher")

    val thread = dispatcher.thread
    if (thread != null) {
      Logger.log("GallevoHandlerDispatcher\$shutdown\$1", "invokeSuspend", "Un-parking thread: ${thread.name}")
      // Wakes the thread if it is blocked in LockSupport.park.
      LockSupport.unpark(thread)
    }

    dispatcher.job.cancel()
    GallevoHandlerDispatcher.instance = null
  }
}
