/*
 * Turns a geofence broadcast into trip detection input while the SDK has an active drive. Invalid
 * events reset the stored last geofence addition timestamp to -1 and stop there. A valid ENTER or
 * EXIT event with a location is passed to the trip manager as a breach. Every valid event is then
 * announced by local broadcast and marked as an EXIT transition. Outside a trip it also dispatches
 * a MAYBE_IN_DRIVE event from the geofence breach source and may save the breach location.
 * scheduleIntent keeps a service started around the async work.
 */
package com.gallevo.sdk.receiver

import android.content.Context
import android.content.Intent
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.gallevo.sdk.core.AsyncExecutor
import com.gallevo.sdk.core.Constants
import com.gallevo.sdk.core.DetectionEvent
import com.gallevo.sdk.core.DetectionSource
import com.gallevo.sdk.core.DriveState
import com.gallevo.sdk.core.LocalBroadcaster
import com.gallevo.sdk.core.TaskCallback
import com.gallevo.sdk.core.GallevoImpl
import com.gallevo.sdk.data.GPS
import com.gallevo.sdk.manager.GeofenceDetector
import com.gallevo.sdk.manager.GeofenceManager.GeofenceTransition
import com.gallevo.sdk.manager.dataprovider.GeofenceTransitionType
import com.gallevo.sdk.services.ServiceStarter
import com.gallevo.sdk.utilities.FileUtils
import com.gallevo.sdk.utilities.Logger
import com.gallevo.sdk.utilities.TimeUtils

/**
 * Intent receiver for Geofence breach events.
 */
class GeofenceReceiver : BaseReceiver() {
    /**
     * Without an SDK instance or an active drive the event is ignored and no stored value is
     * touched.
     */
    private fun handleGeofenceIntent(
        context: Context,
        intent: Intent?,
        isTripInProgress: Boolean
    ) {
        val impl = GallevoImpl.getInstance(context) ?: return

        if (!impl.hasActiveDrive()) {
            return
        }

        val geofencingEvent = GeofencingEvent.fromIntent(intent)
        if (geofencingEvent == null) {
            Logger.log(
                "GeofenceReceiver", "handleIntent",
                "Geofencing event is null from the intent"
            )
            // A null event, an error and an unsupported transition are handled alike: log, reset,
            // return, with no broadcast sent.
            impl.getStore().setLastGeofenceAdditionTimestamp(-1)
            return
        }

        if (geofencingEvent.hasError()) {
            Logger.log(
                "GeofenceReceiver", "handleIntent",
                "GeofencingEvent error: %d", geofencingEvent.errorCode
            )
            impl.getStore().setLastGeofenceAdditionTimestamp(-1)
            return
        }

        val geofenceTransition = geofencingEvent.geofenceTransition
        // Only ENTER and EXIT pass; DWELL and any other value are rejected here.
        if (geofenceTransition != Geofence.GEOFENCE_TRANSITION_ENTER
            && geofenceTransition != Geofence.GEOFENCE_TRANSITION_EXIT
        ) {
            Logger.warn(
                "GeofenceReceiver", "handleIntent",
                "Geofence transition invalid type: %d", geofenceTransition
            )
            impl.getStore().setLastGeofenceAdditionTimestamp(-1)
            return
        }

        var geofenceManagerTrans: GeofenceTransition? = null

        geofenceManagerTrans = when (geofenceTransition) {
            Geofence.GEOFENCE_TRANSITION_ENTER -> GeofenceTransition.ENTRY
            Geofence.GEOFENCE_TRANSITION_EXIT -> GeofenceTransition.EXIT
            Geofence.GEOFENCE_TRANSITION_DWELL -> GeofenceTransition.DWELL
            else -> null
        }

        val loc = geofencingEvent.triggeringLocation
        // The location is converted once and then rebuilt with the receive time added. A null
        // location skips the breach call but not the broadcast or the trip logic.
        var gps: GPS? = if (loc == null) null else FileUtils.toGps(loc)
        val detector: GeofenceDetector = impl.getTripManager()
        if (gps != null) {
            gps = GPS.Builder(gps).setReceivedAtTimestamp(TimeUtils.now()).build()
            Logger.log(
                "GeofenceReceiver", "handleIntent",
                "Geofence breach at lat: %f, long: %f with speed: %f, hz acc: %d, transition type: %s",
                gps.latitude,
                gps.longitude,
                gps.rawSpeed,
                gps.horizontalAccuracy,
                geofenceManagerTrans
            )

            // The non-null assertion holds because only ENTER or EXIT reach this point, and both
            // map to a manager transition.
            val transitionType = when (geofenceManagerTrans!!) {
                GeofenceTransition.ENTRY -> GeofenceTransitionType.ENTRY
                GeofenceTransition.EXIT -> GeofenceTransitionType.EXIT
                GeofenceTransition.DWELL -> GeofenceTransitionType.DWELL
            }
            detector.onGeofenceBreach(context, gps, transitionType)
        } else {
            Logger.log(
                "GeofenceReceiver", "handleIntent",
                "Geofence breach location is null with transition type: %s", geofenceManagerTrans
            )
        }

        val triggeringGeofences = geofencingEvent.triggeringGeofences
        if (triggeringGeofences != null) {
            for (geofence in triggeringGeofences) {
                Logger.log(
                    "GeofenceReceiver", "handleIntent",
                    "Triggering Geofence: %s", geofence.toString()
                )
            }
        } else {
            Logger.log("GeofenceReceiver", "handleIntent", "Triggering Geofences: null")
        }

        // Send a local broadcast to indicate geofence breach.
        val hasLocation = gps != null
        val geofenceBreachEventsEnabled = Constants.GEOFENCE_BREACH_EVENTS_ENABLED
        // The extra tells listeners whether the breach came with a location.
        LocalBroadcaster.getInstance(context)
            .sendBroadcast(
                Intent("geofence_breach_event")
                    .putExtra("geofenceBreachWithLocation", hasLocation)
            )

        // Inside a trip only the transition is marked; no event is dispatched and no location is
        // saved.
        if (isTripInProgress) {
            detector.markTransition(context, GeofenceTransitionType.EXIT, true)
        } else {
            Logger.log(
                "GeofenceReceiver", "handleIntent",
                "Detected potential auto trip by geofence breach"
            )
            GallevoImpl.getInstance(context)?.let { impl ->
                val detectionEvent = DetectionEvent(
                    DetectionSource.GeofenceBreach
                )
                impl.dispatchEvent(
                    4,
                    DriveState.MAYBE_IN_DRIVE,
                    null,
                    detectionEvent
                )

                if (null == impl.getVehicleTracker()) {
                    impl.dispatchEvent(
                        4,
                        DriveState.MAYBE_IN_DRIVE,
                        null,
                        detectionEvent
                    )
                }
            }
            // The transition is marked after the dispatch and before the accuracy check, so it
            // happens even when the location is then rejected.
            detector.markTransition(context, GeofenceTransitionType.EXIT, true)
            // Only a location with horizontal accuracy of at most 65 is saved; for example, 40 is
            // saved and 70 is not.
            if (gps == null || gps.horizontalAccuracy > 65) {
                return
            }
            Logger.log("GeofenceReceiver", "handleIntent", "Saving geofence breach location")
            detector.saveBreachLocation(context, gps)
        }
    }

    override fun handleIntent(
        context: Context,
        intent: Intent,
        isTripInProgress: Boolean
    ) {
        // Handle geofencing events.
        handleGeofenceIntent(context, intent, isTripInProgress)
    }

    override fun scheduleIntent(context: Context, intent: Intent) {
        // The service is started before the async work. onFinished stops it again unless an SDK
        // instance with a vehicle tracker exists, leaving it running only while tracking.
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

                // isTripInProgress is evaluated when the task runs, not when the broadcast
                // arrived.
                override fun run() {
                    handleIntent(
                        context, intent, isTripInProgress(context)
                    )
                }
            }
        )
    }
}
