/*
 * Runs HMS activity updates through HmsActivityService behind the ActivityUpdateController
 * interface. startUpdates checks the activity permission, asks the service to start updates with a
 * fixed interval, and returns at once. activityUpdatesActive is set later, only when the service
 * callback reports success. stopUpdates and teardownUpdates read that flag: while it is false they
 * only cancel any existing pending intent. Otherwise they call the matching service method with a
 * callback object that only logs the outcome.
 */
package com.gallevo.sdk.core

import android.content.Context
import com.gallevo.sdk.GallevoOperationCallback
import com.gallevo.sdk.GallevoOperationResult
import com.gallevo.sdk.manager.ActivityUpdateController
import com.gallevo.sdk.manager.dataprovider.HmsActivityService
import com.gallevo.sdk.utilities.Logger
import com.gallevo.sdk.utilities.PermissionChecks

/**
 * Interval passed to startActivityUpdates; every start request uses this same value.
 */
private const val ACTIVITY_UPDATE_INTERVAL_SECONDS = 60

internal class HmsActivityManager internal constructor(private val hmsActivityService: HmsActivityService) :
    ActivityUpdateController {
    /**
     * Becomes true only in the start callback on success, and nothing in this class sets it back
     * to false; stop and teardown use it to choose between calling the service and only cancelling
     * the pending intent.
     */
    private var activityUpdatesActive: Boolean = false

    /**
     * Cancels the HMS activity pending intent if one exists.
     *
     * @param context Application context
     */
    private fun cancelPendingIntent(context: Context) {
        // A null result means no pending intent is registered, which is only logged; a found
        // intent is cancelled so it can no longer be sent.
        val pendingIntent = hmsActivityService.getPendingIntentIfExists(context)
        if (pendingIntent != null) {
            pendingIntent.cancel()
        } else {
            Logger.log(
                "HmsActivityManager",
                "cancelPendingIntentIfExists",
                "No HMS activity pending intent found for cancelling updates."
            )
        }
    }

    override fun startUpdates(context: Context): Boolean {
        //Check if activity permission is granted.
        val hasActivityPermission = PermissionChecks.hasActivityPermission(context)

        if (!hasActivityPermission) {
            Logger.log(
                "HmsActivityManager",
                "startActivityUpdates",
                "Activity permission denied, cannot start updates"
            )

            // Without permission the service is never called and activityUpdatesActive keeps its
            // current value.
            return false
        }

        val gallevoOperationCallback = object : GallevoOperationCallback {
            override fun onCompletion(result: GallevoOperationResult) {
                if (result.isSuccess) {
                    Logger.log(
                        "HmsActivityManager\$startActivityUpdates\$gallevoOperationCallback\$1",
                        "onCompletion",
                        "started HMS activity updates successfully"
                    )
                    // This may run after startUpdates has returned; from then on, stop and
                    // teardown go through the service.
                    activityUpdatesActive = true
                } else {
                    Logger.log(
                        "HmsActivityManager\$startActivityUpdates\$gallevoOperationCallback\$1",
                        "onCompletion",
                        "failed to start HMS activity updates ${result.errorMessage}"
                    )
                }
            }
        }

        hmsActivityService.startActivityUpdates(
            context,
            ACTIVITY_UPDATE_INTERVAL_SECONDS,
            gallevoOperationCallback
        )

        // Returns false even when the request was sent, so callers cannot learn from this value
        // whether updates started; only the flag set in the callback shows success.
        return false
    }

    override fun teardownUpdates(context: Context) {
        // Until a start has succeeded, teardown skips the service and only cancels a leftover
        // pending intent.
        if (!activityUpdatesActive) {
            cancelPendingIntent(context)
            return
        }
        hmsActivityService.teardownActivityUpdates(context, TeardownActivityUpdatesCallback)
    }

    override fun stopUpdates(context: Context) {
        // Same rule as teardown: before a successful start, only a leftover pending intent is
        // cancelled.
        if (!activityUpdatesActive) {
            cancelPendingIntent(context)
            return
        }
        hmsActivityService.stopActivityUpdates(context, StopActivityUpdatesCallback)
    }

    /**
     * A single stateless callback shared by every stop call; it only logs the result and leaves
     * activityUpdatesActive unchanged.
     */
    private object StopActivityUpdatesCallback : GallevoOperationCallback {
        override fun onCompletion(result: GallevoOperationResult) {
            if (result.isSuccess) {
                Logger.log(
                    "HmsActivityManager\$stopActivityUpdates\$1",
                    "onCompletion",
                    "stopped HMS activity updates successfully"
                )
            } else {
                Logger.log(
                    "HmsActivityManager\$stopActivityUpdates\$1",
                    "onCompletion",
                    "failed to stop HMS activity updates ${result.errorMessage}"
                )
            }
        }
    }

    /**
     * Like the stop callback, it only logs, so a failed teardown changes no state here.
     */
    private object TeardownActivityUpdatesCallback : GallevoOperationCallback {
        override fun onCompletion(result: GallevoOperationResult) {
            if (result.isSuccess) {
                Logger.log(
                    "HmsActivityManager\$teardownActivityUpdates\$1",
                    "onCompletion",
                    "teardown HMS activity updates successful"
                )
            } else {
                Logger.log(
                    "HmsActivityManager\$teardownActivityUpdates\$1",
                    "onCompletion",
                    "failed to teardown HMS activity updates${result.errorMessage}"
                )
            }
        }
    }

}
