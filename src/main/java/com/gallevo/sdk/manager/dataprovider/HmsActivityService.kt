/*
 * Declares activity recognition operations: an optional existing pending intent, and starting
 * updates at an interval in seconds, stopping them and tearing them down, each reporting through a
 * GallevoOperationCallback.
 */
package com.gallevo.sdk.manager.dataprovider

import android.app.PendingIntent
import android.content.Context
import com.gallevo.sdk.GallevoOperationCallback

/**
 * Activity recognition of Huawei Mobile Services, supplied by the HmsDataService provider.
 */
interface HmsActivityService {
    fun getPendingIntentIfExists(context: Context): PendingIntent?
    fun startActivityUpdates(context: Context, intervalSeconds: Int, callback: GallevoOperationCallback)
    fun stopActivityUpdates(context: Context, callback: GallevoOperationCallback)
    fun teardownActivityUpdates(context: Context, callback: GallevoOperationCallback)
}
