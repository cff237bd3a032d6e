/*
 * Turns accident and near-accident detector events into app callbacks, stored events and saved
 * sensor data for a trip. The public handleAccidentEvent sends events from the "mock_collision"
 * detector down a short path that only broadcasts and stores them. All other events go through
 * config-driven filtering of FIRST/SECOND/THIRD callbacks, then storage, then saving of the raw
 * accelerometer and motion points that addRawAccelerometer and addMotion placed in two timed
 * buffers. Last come summary scheduling, upload on the final callback, and a local broadcast.
 * Points reach the saved window only if they are added before the event is handled;
 * handleMockAccident builds synthetic events and passes them into the same entry point.
 */
package com.gallevo.sdk.manager

import android.content.Context
import android.content.Intent

import com.gallevo.sdk.AccidentInfo
import com.gallevo.sdk.LocationPoint
import com.gallevo.sdk.GallevoAccidentConfidence
import com.gallevo.sdk.GallevoConfiguration
import com.gallevo.sdk.GallevoMockAccidentConfiguration
import com.gallevo.sdk.cdetectorlib.CCollisionEvent
import com.gallevo.sdk.cdetectorlib.CollisionSeverity
import com.gallevo.sdk.core.AccidentCallbackType
import com.gallevo.sdk.core.AsyncExecutor
import com.gallevo.sdk.core.BluetoothDeviceStore
import com.gallevo.sdk.core.EventSupportHelper
import com.gallevo.sdk.core.EventType
import com.gallevo.sdk.core.LocalBroadcaster
import com.gallevo.sdk.core.NearAccident
import com.gallevo.sdk.core.NearAccidentSeverity
import com.gallevo.sdk.core.SdkUtils
import com.gallevo.sdk.core.UploadScheduler
import com.gallevo.sdk.core.GallevoImpl
import com.gallevo.sdk.core.GallevoSharedPreferences
import com.gallevo.sdk.data.AccidentMotion
import com.gallevo.sdk.data.AccidentRawAccelerometer
import com.gallevo.sdk.data.Event
import com.gallevo.sdk.receiver.IntentDispatcher
import com.gallevo.sdk.utilities.EventUtil
import com.gallevo.sdk.utilities.Logger
import com.gallevo.sdk.utilities.TimedDataBuffer

import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

/**
 * dataStore receives every saved event, sensor point and saved-accident flag, and scheduler is
 * passed on to the summary and upload schedulers.
 */
class CollisionEventHandler(
    private val dataStore: BluetoothDeviceStore,
    private val scheduler: JobQueue,
    private val context: Context
) {
    companion object {
        // Sensor data is saved this far before and after the collision timestamp
        private val dataWindowMillis = TimeUnit.SECONDS.toMillis(10)

        /**
         * Used only when the detector reports -1 as its confidence number: HIGH maps to 90, LOW to
         * 50, and any other value is logged and also treated as 50.
         */
        private fun getConfidenceNumber(confidence: GallevoAccidentConfidence): Int =
            when (confidence) {
                GallevoAccidentConfidence.HIGH -> 90
                GallevoAccidentConfidence.LOW -> 50
                else -> {
                    Logger.log(
                        "CollisionEventHandler", "getConfidenceNumber",
                        "Cannot calculate confidenceNumber; defaulting to LOW. Unknown confidence: $confidence"
                    )
                    50
                }
            }

        /**
         * Builds the callback payload from the event's starting location, its timestamp, the
         * session and tracking ids held in shared preferences, and a confidence derived from the
         * event's severity.
         */
        internal fun buildAccidentInfo(
            context: Context,
            collisionEvent: CCollisionEvent,
            collisionEventData: Event,
            tripId: Long
        ): AccidentInfo {
            val sharedPreferences: GallevoSharedPreferences =
                GallevoSharedPreferences.getInstance(context)
            val accidentInfo = AccidentInfo()
            accidentInfo.driveId = tripId.toString()
            accidentInfo.location =
                LocationPoint(collisionEventData.latitudeStart, collisionEventData.longitudeStart)
            accidentInfo.timestampMillis = collisionEventData.timestamp
            accidentInfo.sessionId = sharedPreferences.getSessionId()
            accidentInfo.trackingId = sharedPreferences.getTrackingId()
            val confidence: GallevoAccidentConfidence =
                EventUtil.toConfidence(CollisionSeverity.fromValue(collisionEventData.severity))
            accidentInfo.confidence = confidence
            var accidentId: String
            try {
                // If the event data is not valid JSON or has no "accidentId" key, getString throws
                // JSONException and an id is generated from the timestamp and the current driver
                // id instead.
                accidentId = JSONObject(collisionEventData.data).getString("accidentId")
            } catch (e: JSONException) {
                Logger.log(
                    "EventManagerUtil", "getAccidentIdFromEvent",
                    "Cannot fetch accidentId from accident event"
                )
                accidentId = EventUtil.createAccidentId(
                    collisionEventData.timestamp,
                    GallevoImpl.getCurrentImpl().store.getDriverId()
                )
            }
            accidentInfo.accidentId = accidentId
            val confidenceFromEvent: Int = collisionEvent.getConfidenceNumber().toInt()
            // -1 falls back to the category number (a HIGH event gets 90). 0 is kept as the number
            // but forces confidence to INVALID. Any other value, such as 73, is passed through
            // with the severity-based confidence left unchanged.
            when (confidenceFromEvent) {
                -1 -> accidentInfo.confidenceNumber =
                    getConfidenceNumber(confidence)
                0 -> {
                    accidentInfo.confidenceNumber = confidenceFromEvent
                    accidentInfo.confidence = GallevoAccidentConfidence.INVALID
                }
                else -> accidentInfo.confidenceNumber = confidenceFromEvent
            }
            return accidentInfo
        }

        /**
         * True only for Accident events whose decoded callback type is FIRST; because &&
         * short-circuits, other event types are never decoded, and unrecognised callback types map
         * to UNKNOWN.
         */
        fun isFirstCallback(event: Event) =
            event.eventType === EventType.Accident &&
                    AccidentCallbackType.FIRST ===
                    EventUtil.toCollisionEvent(event).getCallbackType().let {
                        when (it) {
                            CCollisionEvent.CallbackType.FIRST ->
                                AccidentCallbackType.FIRST
                            CCollisionEvent.CallbackType.SECOND ->
                                AccidentCallbackType.SECOND
                            CCollisionEvent.CallbackType.THIRD ->
                                AccidentCallbackType.THIRD
                            else -> AccidentCallbackType.UNKNOWN
                        }
                    }
    }

    /**
     * Recent raw accelerometer points, which handleAccidentEvent later reads back by a timestamp
     * window around the event.
     */
    private val rawAccelerometerBuffer =
        TimedDataBuffer(150, AccidentRawAccelerometer::class.java)
    internal fun addRawAccelerometer(accelerometer: AccidentRawAccelerometer) {
        rawAccelerometerBuffer.addPoint(accelerometer)
    }

    private val motionBuffer = TimedDataBuffer(150, AccidentMotion::class.java)
    internal fun addMotion(motion: AccidentMotion) {
        motionBuffer.addPoint(motion)
    }

    /**
     * Only Accident and NearAccident events are processed; every other type is logged and dropped
     * without being stored.
     */
    fun handleAccidentEvent(event: Event, tripId: Long) {
        when (event.eventType) {
            EventType.Accident, EventType.NearAccident -> {
                val collisionEventData = EventUtil.toCollisionEvent(event)
                if (event.eventDetectorId == "mock_collision") {
                    handleFakeAccidentEvent(collisionEventData, event, tripId)
                } else {
                    handleAccidentEvent(collisionEventData, event, tripId)
                }
            }
            else -> {
                Logger.log(
                    "CollisionEventHandler", "handleAccidentEvent",
                    "Cannot process event of type: ${event.eventType}"
                )
            }
        }
    }

    /**
     * Skips all config filtering and sensor saving: it sends one callback with the event's own
     * callback type and then stores the event.
     */
    private fun handleFakeAccidentEvent(collisionEvent: CCollisionEvent, collisionEventData: Event, tripId: Long) {
        val accidentInfo =
            buildAccidentInfo(context, collisionEvent, collisionEventData, tripId)
        Logger.log(
            "CollisionEventHandler",
            "handleFakeAccidentEvent",
            "Broadcasting fake accident event: $collisionEventData"
        )
        IntentDispatcher.sendAccidentCallback(
            context,
            accidentInfo,
            AccidentCallbackType.fromCollisionEvent(collisionEvent)
        )
        dataStore.saveEvent(collisionEventData)
    }

    private fun handleAccidentEvent(collisionEvent: CCollisionEvent, collisionEventData: Event, tripId: Long) {
        val callbackType =
            AccidentCallbackType.fromCollisionEvent(collisionEvent)
        val sharedPreferences: GallevoSharedPreferences =
            GallevoSharedPreferences.getInstance(context)
        // Both the SDK config and the app configuration must have been stored beforehand; if
        // either is null, !! throws a NullPointerException before anything is sent or saved.
        val sdkConfig = sharedPreferences.getSdkConfig()!!
        val gallevoConfiguration: GallevoConfiguration =
            sharedPreferences.getGallevoConfiguration()!!
        val minAccidentEvent: NearAccident? = sdkConfig.hardwareConfig
           ?.serviceConfig
           ?.accidentConfig
        // When no accident config is present, only Accident events pass the later upload filter
        // and the THIRD callback is treated as the confirmation.
        var confidenceThreshold = NearAccidentSeverity.HighSeverityNearAccident
        var thirdCallbackEnabled = true
        if (minAccidentEvent != null) {
            confidenceThreshold = minAccidentEvent.severity
            // enabled is compared with true, so a null enabled value counts as disabled.
            thirdCallbackEnabled = minAccidentEvent.enabled == true
        }
        val isAccidentEvent = collisionEventData.eventType === EventType.Accident
        // Intermediate callbacks are allowed only when the sensor is enabled and the app has opted
        // in to multiple accident callbacks.
        val multipleCallbacks: Boolean =
            SdkUtils.isSensorEnabled(sdkConfig) &&
            gallevoConfiguration.implementsMultipleAccidentCallbacks

        val isFirstCallbackType = callbackType === AccidentCallbackType.FIRST
        val isFinalCallback = callbackType.isConfirmation()

        // These early returns happen before storage, so a dropped callback is never saved and none
        // of its sensor data is kept.
        if (isAccidentEvent && isFirstCallbackType && !multipleCallbacks) {
            Logger.log(
                "CollisionEventHandler", "handleAccidentEvent",
                "Ignoring intermediate accident since config is disabled"
            )
            return
        }

        // With the third callback disabled, SECOND is the confirmation, so THIRD is dropped for
        // both accidents and near-accidents. With it enabled, only Accident SECOND callbacks are
        // dropped below, leaving FIRST (when multiple callbacks are on) and THIRD.
        if (AccidentCallbackType.THIRD === callbackType && !thirdCallbackEnabled) {
            Logger.log(
                "CollisionEventHandler", "handleAccidentEvent",
                "Ignoring third collision/NC callback, as second is the confirmation"
            )
            return
        }
        if (isAccidentEvent &&
                AccidentCallbackType.SECOND === callbackType &&
                thirdCallbackEnabled) {
            Logger.log(
                "CollisionEventHandler", "handleAccidentEvent",
                "Ignoring second collision callback since third is configured to be send"
            )
            return
        }
        // Every Accident event that gets past the filters reaches the app. Near-accidents reach it
        // only as final callbacks when multiple callbacks are on.
        if (isAccidentEvent || (multipleCallbacks && isFinalCallback)) {
            val accidentInfo =
                buildAccidentInfo(context, collisionEvent, collisionEventData, tripId)
            Logger.log(
                "CollisionEventHandler", "handleAccidentEvent",
                "Broadcasting accident callback of type: ${callbackType.name}, timestamp: ${collisionEventData.timestamp} to application"
            )

            // An extra FIRST callback comes before the real one only for non-FIRST Accident
            // events. This happens when the type is UNKNOWN and the app implements multiple
            // callbacks, or when it is a confirmation, the app implements multiple callbacks and
            // the sensor is disabled. In that second case multipleCallbacks is false, so the real
            // FIRST was dropped earlier and this fills the gap.
            val shouldSendFirstCallback: Boolean = when {
                !isFirstCallbackType -> {
                    if (isAccidentEvent) {
                        when {
                            AccidentCallbackType.UNKNOWN === callbackType ->
                                gallevoConfiguration.implementsMultipleAccidentCallbacks
                            callbackType.isConfirmation() &&
                            gallevoConfiguration.implementsMultipleAccidentCallbacks &&
                            !SdkUtils.isSensorEnabled(sdkConfig) -> true
                            else -> false
                        }
                    } else false
                }
                else -> false
            }

            if (shouldSendFirstCallback) {
                IntentDispatcher.sendAccidentCallback(
                    context,
                    accidentInfo,
                    AccidentCallbackType.FIRST
                )
            }
            IntentDispatcher.sendAccidentCallback(context, accidentInfo, callbackType)
        }
        // Only final callbacks with multiple callbacks enabled are stored together with their
        // callbacks; all other events use plain saveEvent. The saved-accident flag is set in both
        // cases.
        if (!isFinalCallback) {
            dataStore.saveEvent(collisionEventData)
        } else {
            if (multipleCallbacks) {
                dataStore.saveEventWithCallbacks(collisionEventData)
            } else {
                dataStore.saveEvent(collisionEventData)
            }
        }
        dataStore.markAccidentSaved(true)
        // DoNotUpload never saves sensor data, HighSeverity saves it only for accidents,
        // LowSeverity adds secondary events, and ReportAllDetections saves it for every event.
        // This when is an expression over the enum, so a new severity value must be added here for
        // it to compile.
        val nearAccidentFilter = when (confidenceThreshold) {
            NearAccidentSeverity.DoNotUpload -> false
            NearAccidentSeverity.HighSeverityNearAccident -> isAccidentEvent
            NearAccidentSeverity.LowSeverityNearAccident ->
                isAccidentEvent || EventUtil.isSecondaryEvent(collisionEventData)
            NearAccidentSeverity.ReportAllDetections -> true
        }
        // FIRST accident callbacks never save sensor data. For example, an Accident THIRD callback
        // under the HighSeverity threshold saves its data, while a NearAccident under the same
        // threshold does not.
        val saveData = !(isFirstCallbackType && isAccidentEvent) &&
            (collisionEventData.eventType === EventType.Accident
            || collisionEventData.eventType === EventType.NearAccident)
            && nearAccidentFilter
        if (saveData) {
            // The window reaches dataWindowMillis on each side of the event time, so an event at
            // 50 000 ms asks for points between 40 000 and 60 000 ms.
            val pointsInWindow: List<AccidentRawAccelerometer?> =
                rawAccelerometerBuffer.getPointsInRangeBounded(
                    collisionEventData.timestamp - dataWindowMillis,
                    collisionEventData.timestamp + dataWindowMillis,
                    true,
                    true
                )
            for (accelerometerData in pointsInWindow) {
                dataStore.saveRawAccelerometer(accelerometerData)
            }
            if (pointsInWindow.isEmpty()) {
                Logger.log(
                    "CollisionEventHandler", "saveDataOnAccident",
                    "No accidentRawAcc points found"
                )
            } else {
                // The logged range takes the first and last timestamps in the list and assumes
                // neither entry is null.
                Logger.log(
                    "CollisionEventHandler",
                    "saveDataOnAccident", "Saved " + pointsInWindow.size.toString() + " " +
                        "accidentRawAcc points from: " +
                        pointsInWindow[0]!!.timestamp + ", to: " +
                        pointsInWindow[pointsInWindow.size - 1]!!.timestamp
                )
            }
            val motionInWindow: List<AccidentMotion?> =
                motionBuffer.getPointsInRangeBounded(
                    collisionEventData.timestamp - dataWindowMillis,
                    collisionEventData.timestamp + dataWindowMillis,
                    true,
                    true
                )
            for (motionData in motionInWindow) {
                dataStore.saveMotion(motionData)
            }
            if (motionInWindow.isEmpty()) {
                Logger.log(
                    "CollisionEventHandler",
                    "saveDataOnAccident", "No accident motion points found"
                )
            } else {
                Logger.log(
                    "CollisionEventHandler", "saveDataOnAccident",
                    "Saved " + motionInWindow.size.toString() + " accident motion points from: " +
                        motionInWindow[0]!!.timestamp + ", to: " +
                        motionInWindow[motionInWindow.size - 1]!!.timestamp
                )
            }
            // Set again after the sensor points have been written, so the flag is also set once
            // this data is stored.
            dataStore.markAccidentSaved(true)
            // The last argument is true only for a FIRST callback of a near-accident.
            AccidentSummaryUploader.getInstance()
                .scheduleSummary(
                    dataStore,
                    tripId,
                    isFirstCallbackType && !isAccidentEvent
                )

            // Only final callbacks start the summary upload and the general upload schedule.
            // Earlier callbacks only get the summary scheduled above.
            if (isFinalCallback) {
                Logger.log(
                    "CollisionEventHandler",
                    "uploadOnAccident", "Scheduling accident summary upload on collision"
                )
                AccidentSummaryUploader.getInstance().upload(context, dataStore,
                    tripId, collisionEventData, scheduler)
                UploadScheduler.scheduleUpload(context, scheduler)
            }
            if (collisionEventData.eventType === EventType.NearAccident
                || collisionEventData.eventType === EventType.Accident) {
                // Lets in-process listeners receive the stored event, its trip id and its raw data
                // payload under an action derived from the event type. This runs only when sensor
                // data was saved.
                val intent = Intent(
                    EventSupportHelper.getBroadcastAction(collisionEventData.eventType)
                )
                intent.putExtra("DATA_POINT_EXTRA_KEY", collisionEventData)
                intent.putExtra(
                    "EventTripStartTimestamp",
                    tripId
                )
                intent.putExtra(
                    "EVENT_DATA_EXTRA_KEY",
                    collisionEventData.data
                )
                LocalBroadcaster.getInstance(context)
                    .sendBroadcast(intent)
            }
        }
    }

    /**
     * With sendPotentialCallback, a FIRST event with the potential confidence is handled now and a
     * THIRD event with the final confidence follows after the configured delay (5 seconds becomes
     * 5000 ms). Otherwise only the THIRD event is handled, at once. Both events share the same
     * timestamp and location.
     */
    fun handleMockAccident(
        configuration: GallevoMockAccidentConfiguration,
        tripStartTimestamp: Long,
        location: LocationPoint,
        timestampMillis: Long,
        sendPotentialCallback: Boolean
    ) {
        // Kept as a Runnable so the same final-callback step can run inline or be passed to the
        // delayed executor.
        val sendFinalCallback = Runnable {
            val mockEvent = EventUtil.createMockEvent(
                timestampMillis,
                configuration.finalCallbackConfidence,
                location
            )
            val callbackEvent = buildCallbackEvent(
                mockEvent,
                configuration.finalCallbackConfidenceNumber,
                AccidentCallbackType.THIRD
            )
            handleAccidentEvent(callbackEvent, tripStartTimestamp)
        }

        when {
            sendPotentialCallback -> {
                val mockEvent = EventUtil.createMockEvent(
                    timestampMillis,
                    configuration.potentialCallbackConfidence,
                    location
                )
                val callbackEvent = buildCallbackEvent(
                    mockEvent,
                    configuration.potentialCallbackConfidenceNumber,
                    AccidentCallbackType.FIRST
                )
                handleAccidentEvent(callbackEvent, tripStartTimestamp)
                AsyncExecutor.runDelayed(
                    context,
                    sendFinalCallback,
                    TimeUnit.SECONDS.toMillis(configuration.delayBetweenCallbacksSeconds.toLong())
                )
            }
            else -> {
                sendFinalCallback.run()
            }
        }
    }


    /**
     * Converts the mock event into a collision payload, overrides its confidence number and
     * callback type, and serializes it back into an Event. toShort keeps only the low 16 bits, so
     * numbers outside the Short range wrap around.
     */
    private fun buildCallbackEvent(mockEvent: Event, callbackConfidenceNumber: Int, callbackType: AccidentCallbackType): Event {
        val collisionEvent = CCollisionEvent(EventUtil.toCollisionPayload(mockEvent))
        collisionEvent.setConfidenceNumber(callbackConfidenceNumber.toShort())
        // One-to-one mapping, exhaustive over the enum, so a new callback type must be added here
        // for this to compile.
        val collisionCallbackType = when (callbackType) {
            AccidentCallbackType.UNKNOWN -> CCollisionEvent.CallbackType.UNKNOWN
            AccidentCallbackType.FIRST -> CCollisionEvent.CallbackType.FIRST
            AccidentCallbackType.SECOND -> CCollisionEvent.CallbackType.SECOND
            AccidentCallbackType.THIRD -> CCollisionEvent.CallbackType.THIRD
        }
        collisionEvent.setCallbackType(collisionCallbackType)
        return EventUtil.toEvent(collisionEvent.serialize(), true)
    }
}
