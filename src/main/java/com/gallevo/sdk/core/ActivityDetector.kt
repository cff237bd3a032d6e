package com.gallevo.sdk.core

import android.content.Context
import com.gallevo.sdk.data.RecognizedActivity

/**
 * Finds a possible drive start in activity recognition: IN_VEHICLE with a confidence of at least
 * 75 that follows another activity (or none).
 */
object ActivityDetector {
    private const val IN_VEHICLE = "IN_VEHICLE"
    private const val MIN_CONFIDENCE = 75

    class DetectorResult(private val detected: Boolean, private val activityType: String?) {
        fun isDetected(): Boolean = detected
        fun getActivityType(): String? = activityType
    }

    @JvmStatic
    fun detect(context: Context, current: RecognizedActivity, last: RecognizedActivity?): DetectorResult {
        // A missing IN_VEHICLE confidence counts as 0. A confidence of exactly 75 passes.
        val inVehicle = current.activity == IN_VEHICLE &&
            (current.confidences[IN_VEHICLE] ?: 0) >= MIN_CONFIDENCE
        // Only a switch into IN_VEHICLE counts. WALKING then IN_VEHICLE at 80 is detected;
        // IN_VEHICLE twice is not.
        val changed = last == null || last.activity != IN_VEHICLE
        // The activity type is returned whenever the current activity qualifies, even if it was
        // not a switch.
        return DetectorResult(inVehicle && changed, if (inVehicle) IN_VEHICLE else null)
    }

    @JvmStatic
    fun toDetectionSource(activityType: String?): DetectionSource = DetectionSource.ActivityInVehicle
}
