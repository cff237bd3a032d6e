/*
 * Handles activity broadcasts that carry a recognized activity and the elapsed time at which it
 * was generated. The activity is stamped with receive and generation times. When no trip is
 * running, ActivityDetector compares it with the last stored activity, and a detection dispatches
 * a MAYBE_IN_DRIVE event and records the detection time on the vehicle tracker. Finally the
 * activity is stored as the last one, unless its tilting confidence is exactly 100, and dispatched
 * onward. scheduleIntent wraps this in a service start and a conditional stop.
 */
package com.gallevo.sdk.receiver

import android.content.Context
import android.content.Intent
import com.gallevo.sdk.core.ActivityDetector
import com.gallevo.sdk.core.ActivityDetector.DetectorResult
import com.gallevo.sdk.core.AsyncExecutor
import com.gallevo.sdk.core.DetectionEvent
import com.gallevo.sdk.core.DriveState
import com.gallevo.sdk.core.TaskCallback
import com.gallevo.sdk.core.GallevoImpl
import com.gallevo.sdk.core.GallevoSharedPreferences
import com.gallevo.sdk.data.RecognizedActivity
import com.gallevo.sdk.services.ServiceStarter
import com.gallevo.sdk.utilities.Logger
import com.gallevo.sdk.utilities.MobileServicesUtil
import com.gallevo.sdk.utilities.TimeUtils

class HmsActivityReceiver : BaseReceiver() {
    /**
     * Handles activity recognition.
     * @param context Context used to get resources or send intents.
     * @param intent The intent that triggered this receiver's [.onReceive] method.
     */
    private fun handleActivityIntent(
        context: Context,
        intent: Intent?,
        isTripInProgress: Boolean
    ) {
        // Nothing happens without an SDK instance or intent extras. Once both exist, the
        // recognizedActivity parcelable must be present.
        val impl = GallevoImpl.getInstance(context)

        if (impl != null && intent?.extras != null) {
            val recognizedActivity: RecognizedActivity =
                intent.extras!!.getParcelable("recognizedActivity")!!
            val elapsedTimeMillis = intent
                .extras!!.getLong("elapsedTimeMillis")
            // timestamp is the receive time, while generatedAtTimestamp is converted from the
            // elapsed time in the extras. The detection time recorded later uses the generated
            // one.
            recognizedActivity.timestamp = TimeUtils.now()
            recognizedActivity.generatedAtTimestamp =
                TimeUtils.fromElapsed(elapsedTimeMillis)
            TimeUtils.recordTimestamp(recognizedActivity.timestamp)

            val prefs = GallevoSharedPreferences.getInstance(context)
            // Read before the new activity is saved, so the detector compares the previous
            // activity with the current one.
            val lastRecognizedActivity = prefs.getLastHmsActivity()

            // When detection is paused, the activity is stored and dispatched, and detection is
            // skipped.
            if (IntentDispatcher.isDetectionPaused(prefs)) {
                // An activity with tilting confidence of exactly 100 is dispatched but never saved
                // as the last activity, so the next comparison uses the older one.
                if (recognizedActivity.getTiltingConfidence() != 100) {
                    val prefsInstance = GallevoSharedPreferences.getInstance(context)
                    prefsInstance.setLastHmsActivity(recognizedActivity)
                }
                IntentDispatcher.dispatchActivity(context, recognizedActivity)
                return
            }

            // Detection runs only outside a trip. During a trip the activity is just saved and
            // dispatched below.
            if (!isTripInProgress) {
                val detectorResult: DetectorResult =
                    ActivityDetector.detect(
                        context,
                        recognizedActivity,
                        lastRecognizedActivity
                    )
                if (detectorResult.isDetected()) {
                    Logger.log(
                        "HmsActivityReceiver",
                        "handleIntent",
                        "Detected potential auto trip by HMS activity using %s",
                        detectorResult.getActivityType()
                    )
                    val detectionEvent =
                        DetectionEvent(
                            ActivityDetector.toDetectionSource(detectorResult.getActivityType()),
                            lastRecognizedActivity,
                            recognizedActivity,
                            detectorResult.getActivityType()
                        )
                    GallevoImpl.getInstance(context)?.let { impl ->
                        impl.dispatchEvent(
                            4,
                            DriveState.MAYBE_IN_DRIVE, null, detectionEvent
                        )

                        if (null == impl.getVehicleTracker()) {
                            impl.dispatchEvent(
                                4,
                                DriveState.MAYBE_IN_DRIVE, null, detectionEvent
                            )
                        }
                    }
                    // The detection time comes from the activity's generated time, not from its
                    // receive time.
                    GallevoImpl.getInstance(context)!!
                        .getVehicleTracker()!!.recordDetectionTime(
                            detectionEvent.getRecognizedActivity()
                                .generatedAtTimestamp
                        )

                    // When HMS mobile services are unavailable, the activity is also sent straight
                    // to the trip, in addition to the normal dispatch below.
                    if (MobileServicesUtil.isHmsMobileServicesUnavailable(context)) {
                        IntentDispatcher.dispatchActivityToTrip(
                            context,
                            recognizedActivity
                        )
                    }
                }
            }

            if (recognizedActivity.getTiltingConfidence() != 100) {
                val prefsInstance = GallevoSharedPreferences.getInstance(context)
                prefsInstance.setLastHmsActivity(recognizedActivity)
            }
            IntentDispatcher.dispatchActivity(context, recognizedActivity)
        }
    }

    override fun handleIntent(
        context: Context,
        intent: Intent,
        isTripInProgress: Boolean
    ) {
        handleActivityIntent(context, intent, isTripInProgress)
    }

    override fun scheduleIntent(context: Context, intent: Intent) {
        // The service started here is stopped after the task unless an SDK instance with a vehicle
        // tracker exists.
        ServiceStarter.start(context, 4)
        AsyncExecutor.executeWithCallback(
            context,
            object : TaskCallback {
                override fun onFinished() {
                    val impl = GallevoImpl.getInstance(context)
                    if (impl == null || impl.getVehicleTracker() == null) {
                        ServiceStarter.stop(context)
                    }
                }

                override fun run() {
                    handleActivityIntent(
                        context, intent, isTripInProgress(context)
                    )
                }
            }
        )
    }
}
