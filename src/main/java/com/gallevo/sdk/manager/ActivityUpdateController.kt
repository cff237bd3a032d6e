package com.gallevo.sdk.manager

import android.content.Context

/**
 * Starts and stops activity recognition updates.
 */
interface ActivityUpdateController {
    fun startUpdates(context: Context): Boolean
    fun stopUpdates(context: Context)
    fun teardownUpdates(context: Context)
}
