package com.gallevo.sdk.core

import com.gallevo.sdk.utilities.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Logs a failure of a beacon scan coroutine instead of crashing the process.
 */
internal class ScanExceptionHandler(key: CoroutineContext.Key<CoroutineExceptionHandler>) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Only logs; the exception is not rethrown, and the scan coroutine is not restarted here.
        Logger.logException("ScanExceptionHandler", "handleException", exception, "Beacon scan failed")
    }
}
