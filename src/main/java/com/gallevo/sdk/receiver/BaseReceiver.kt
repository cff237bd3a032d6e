package com.gallevo.sdk.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.gallevo.sdk.manager.TripManager

/**
 * A receiver of device events that hands each intent to the SDK thread.
 */
abstract class BaseReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Only the application context is handed on, so nothing holds the receiver's context after
        // onReceive.
        scheduleIntent(context.applicationContext, intent)
    }

    abstract fun handleIntent(context: Context, intent: Intent, isTripInProgress: Boolean)

    abstract fun scheduleIntent(context: Context, intent: Intent)

    /** Whether a drive is being recorded now. */
    protected fun isTripInProgress(context: Context): Boolean = TripManager.getInstance().trip != null
}
