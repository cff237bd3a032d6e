/*
 * Persists SDK state as entries in a private SharedPreferences file and keeps one shared, lazily
 * filled in-memory copy of most of those entries. getInstance must run first. It opens the file,
 * moves selected keys out of the app's default preferences once, and converts a legacy
 * JSON-protocol SDK config into the Base64 binary form; storage access elsewhere goes through
 * prefs!!, which getInstance sets. Most getters read storage only while their cached field still
 * holds its not-loaded marker. Setters write through with apply() and update the field where one
 * exists. reset drops the cached values, and clear also wipes the file.
 */
package com.gallevo.sdk.core

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import androidx.preference.PreferenceManager
import com.microsoft.thrifty.ThriftException
import com.microsoft.thrifty.protocol.BinaryProtocol
import com.microsoft.thrifty.protocol.JsonProtocol
import com.microsoft.thrifty.transport.BufferTransport
import com.gallevo.sdk.GallevoBroadcastReceiver
import com.gallevo.sdk.GallevoConfiguration
import com.gallevo.sdk.GallevoDriveDetectionMode
import com.gallevo.sdk.GallevoNotificationProvider
import com.gallevo.sdk.GallevoVehicleInfo
import com.gallevo.sdk.data.RecognizedActivity
import com.gallevo.sdk.services.PreferentialJobScheduler
import com.gallevo.sdk.utilities.ActivationResult
import com.gallevo.sdk.utilities.ComponentUtils
import com.gallevo.sdk.utilities.Logger
import com.gallevo.sdk.utilities.ResultCode
import com.gallevo.sdk.utilities.TimeUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.EnumSet
import java.util.UUID

/**
 * Internal functions are implemented without synchronization checks as it is assumed that these functions will be
 * called from the other synchronized public function calls only.
 */
class GallevoSharedPreferences private constructor() : GallevoBasePrefs() {
    /**
     * getInstance removes every one of these keys from the default preferences when it migrates an
     * upgraded install.
     */
    internal enum class LegacyPrefKey(private val key: String) {
        // Kept only so that they can be removed during migration
        GALLEVO_AUTHENTICATION_RESPONSE("gallevo_authentication_response"),
        APPLICATION_KEY_STRING("gallevo_application_key"),
        USERID("gallevo_latest_userid"),
        BUILD_VERSION("kBuildVersionKey");

        fun getKey() = key
    }

    /**
     * Each constant maps to the key its value is stored under. Every value is stored as a string,
     * including booleans and numbers, except MIGRATED, which is written as a boolean. The job
     * timestamps reuse the scheduler job tags as their keys, so changing a tag moves where that
     * timestamp is read and written.
     */
    internal enum class PrefKey constructor(private val key: String) {
        SESSION_ID("gallevo_latest_session_id"),
        INSURANCE_PERIOD("gallevo_insurance_period"),
        TRACKING_ID("gallevo_latest_tracking_id"),
        GALLEVO_CONFIGURATION("gallevo_configuration"),
        LAST_AUTHENTICATION_SUCCESS_TIMESTAMP("gallevo_last_authentication_success"),
        GALLEVO_CONFIG_VERSION("gallevo_config_version"),
        APP_INTENT_SERVICE("gallevo_app_intent_service"),
        NOTIFICATION_PROVIDER_CLASS("gallevo_notification_provider"),
        GALLEVO_SDK_CONFIG("gallevo_sdk_config"),
        LAST_SAVED_DRIVER_KEY("last_saved_driver_key"),
        DEBUG_TIMESTAMP("debug_timestamp"),
        FEEDBACK_TIMESTAMP("gallevo_latest_feedback_timestamp"),
        LAST_SDK_METRIC_TIMESTAMP("gallevo_last_sdk_metric_timestamp"),
        LAST_UPLOAD_JOB_TIMESTAMP(PreferentialJobScheduler.JobType.UPLOAD.tag),
        LAST_CLEANUP_JOB_TIMESTAMP(PreferentialJobScheduler.JobType.CLEANUP.tag),
        LAST_LAME_DUCK_WATERMARK_TIMESTAMP(PreferentialJobScheduler.JobType.LAME_DUCK_WATERMARK.tag),
        LAST_KILL_SWITCH_POLLER_TIMESTAMP(PreferentialJobScheduler.JobType.KILL_SWITCH_POLLER.tag),
        LAST_RESET_CONNECTIONS_TIMESTAMP(PreferentialJobScheduler.JobType.RESET_CONNECTIONS.tag),
        LAST_SDK_HEALTH_TIMESTAMP(PreferentialJobScheduler.JobType.SDK_HEALTH.tag),
        MIGRATED("gallevo_migrated"), // determines whether migration has been done or not
        LAST_ACTIVITY("gallevo_last_activity"),
        LAST_ACTIVITY_GENERATED_AT_TIMESTAMP("gallevo_last_activity_generated_at_timestamp"),
        LAST_ACTIVITY_TIMESTAMP("gallevo_last_activity_timestamp"),
        LAST_HMS_ACTIVITY("gallevo_last_hms_activity"),
        LAST_HMS_ACTIVITY_GENERATED_AT_TIMESTAMP("gallevo_last_hms_activity_generated_at_timestamp"),
        LAST_HMS_ACTIVITY_TIMESTAMP("gallevo_last_hms_activity_timestamp"),
        FIRST_AUTHENTICATION_FAILURE_TIMESTAMP("gallevo_first_authentication_failure"),
        LAST_GEOFENCE_ADDITION_TIMESTAMP("gallevo_last_geofence_breach_timestamp"),
        PARTIAL_TRIP_EXISTS("partial_trip_exists"),
        DRIVER_ID("gallevo_driver_id"),
        IS_SDK_SETUP_INTERNALLY("gallevo_is_sdk_setup_internally"),
        IS_SDK_SETUP_EXTERNALLY("gallevo_is_sdk_setup_externally"),
        LOCATION_MODE_STATE("location_mode_state"),
        GOOGLE_PLAY_LOCATION_STATE("google_play_location_state"),
        LOCATION_PERMISSION_STATE("location_settings_state"),
        SEND_LOCATION_SETTING_BROADCAST("send_location_setting_broadcast"),
        LAST_POWER_SAVER_MODE_STATUS("last_power_saver_mode_status"),
        PUBLIC_KEY_FOR_ENCRYPTION("public_key_for_encryption"),
        SETTINGS_ERRORS("settings_errors"),
        SETTINGS_WARNINGS("settings_warnings"),
        DRIVE_STATE_TIMEOUT_MINS("drive_state_timeout_mins"),
        GALLEVO_BINARY_SDK_CONFIG("gallevo_binary_sdk_config"),
        CONNECTED_BLUETOOTH_STEREO_VEHICLE_ID("connected_bluetooth_stereo_vehicle_id"),
        CONNECTED_BEACON_VEHICLE_ID("connected_beacon_vehicle_id"),
        VEHICLE_INFO_LIST("vehicle_info_list"),
        BEACON_INFO_LIST("beacon_info_list"),
        BEACON_UUID("beacon_uuid"),
        INTERNAL_DRIVER_ATTRIBUTES("internal_driver_attributes"),
        CURRENT_VEHICLE_TYPE("current_vehicle_type"),
        ACTIVE_BLUETOOTH_DEVICES("active_bluetooth_devices"),
        GENERATED_BLUETOOTH_DEVICE_IDS("generated_bluetooth_device_ids"),
        LAST_HMS_GEOFENCE_ADDITION_TIMESTAMP("last_hms_geofence_addition_timestamp"),
        PENDING_TAGS("gallevo_pending_tags");

        fun getKey() = key
    }

    /**
     * Assigned once by getInstance. While it is null, any method that reaches storage throws on
     * the !! dereference.
     */
    private var prefs: SharedPreferences? = null

    private var appIntentServiceClass: Class<out GallevoBroadcastReceiver>? = null
    private var notificationProviderClass: Class<out GallevoNotificationProvider>? = null
    /**
     * Cached answer of isAppIntentServiceUnset; null means not computed yet. setAppIntentService
     * and reset clear it so the next check recomputes.
     */
    private var appIntentServiceUnset: Boolean? = null
    /**
     * Cached answer of isNotificationFallbackNeeded, cleared by setNotificationProviderClass and
     * reset.
     */
    private var notificationFallback: Boolean? = null

    private var insurancePeriod: InsurancePeriod? = null

    private var firstAuthenticationFailureTimestamp: Long? = null
    private var lastAuthenticationSuccessTimestamp: Long? = null
    private var lastSdkHealthTimestamp: Long? = null
    /**
     * Uses -1 instead of null as the not-loaded marker, so when nothing is stored, or "-1" is
     * stored, the getter reads storage on every call.
     */
    private var lastSdkMetricTimestamp = -1L
    private var lastUploadJobTimestamp: Long? = null
    private var lastResetConnectionsTimestamp: Long? = null
    private var lastGeofenceAdditionTimestamp: Long? = null
    private var lastHmsGeofenceAdditionTimestampValue: Long? = null

    private var partialTripExists: Boolean? = null
    private var driverId: String? = null
    private var lastSavedDriverKey: String? = null
    private var sessionId: String? = null
    private var trackingId: String? = null

    private var sdkConfig: SdkConfig? = null
    /**
     * Decoded bytes of the Base64 text stored under GALLEVO_BINARY_SDK_CONFIG; sdkConfig holds the
     * parsed form of the same bytes.
     */
    private var binarySdkConfig: ByteArray? = null
    private var connectedBluetoothStereoVehicleId: String? = null
    private var connectedBeaconVehicleId: String? = null
    private var currentVehicleType: String? = null
    /**
     * Raw JSON text. The getter builds a fresh JSONObject from it on each call, so changing the
     * returned object does not change this cache.
     */
    private var activeBluetoothDevices: String? = null
    private var generatedBluetoothDeviceIds: String? = null
    private var powerSaverMode: Boolean? = null
    private var settingsErrors: Boolean? = null
    private var settingsWarnings: Boolean? = null
    private var sdkSetupExternally: Boolean? = null
    private var sdkSetupInternally: Boolean? = null
    private var locationPermissionState: Boolean? = null
    /**
     * -1 means no version has been loaded or none is stored; see getConfigVersion.
     */
    private var configVersion = -1
    private var internalDriverAttributes: String? = null

    private var beaconUuid: UUID? = null
    private var feedbackTimestamp: Long? = null
    private var debugTimestamp: Long? = null

    /**
     * Stores the flag as "true" or "false" text, and isSdkSetupExternally parses it back with
     * toBoolean.
     */
    @Synchronized
    public fun setSdkSetupExternally(sdkSetupExternally: Boolean) {
        this.sdkSetupExternally = sdkSetupExternally
        putPref(PrefKey.IS_SDK_SETUP_EXTERNALLY, sdkSetupExternally.toString())
    }

    @Synchronized
    public fun setSdkSetupInternally(sdkSetupInternally: Boolean) {
        this.sdkSetupInternally = sdkSetupInternally
        putPref(PrefKey.IS_SDK_SETUP_INTERNALLY, sdkSetupInternally.toString())
    }

    @Synchronized
    public fun setLocationPermissionState(locationPermissionState: Boolean) {
        this.locationPermissionState = locationPermissionState
        putPref(PrefKey.LOCATION_PERMISSION_STATE, locationPermissionState.toString())
    }

    @Synchronized
    public fun setPowerSaverMode(powerSaverMode: Boolean) {
        this.powerSaverMode = powerSaverMode
        putPref(PrefKey.LAST_POWER_SAVER_MODE_STATUS, powerSaverMode.toString())
    }

    /**
     * Writes storage before the field, the reverse of the setters above; both happen under the
     * instance lock, so synchronized readers see them together.
     */
    @Synchronized
    public fun setSettingsErrors(settingsErrors: Boolean) {
        putPref(PrefKey.SETTINGS_ERRORS, settingsErrors.toString())
        this.settingsErrors = settingsErrors
    }

    @Synchronized
    public fun setSettingsWarnings(settingsWarnings: Boolean) {
        putPref(PrefKey.SETTINGS_WARNINGS, settingsWarnings.toString())
        this.settingsWarnings = settingsWarnings
    }

    /**
     * This setter is not synchronized, unlike most setters here. A null timestamp removes the
     * stored entry.
     */
    public fun setLastGeofenceAdditionTimestamp(timestamp: Long?) {
        lastGeofenceAdditionTimestamp = timestamp
        putPref(PrefKey.LAST_GEOFENCE_ADDITION_TIMESTAMP, timestamp?.toString())
    }

    /**
     * This is not synchronized, and a null timestamp removes the stored entry, the same as
     * in the plain geofence setter.
     */
    public fun setLastHmsGeofenceAdditionTimestamp(timestamp: Long?) {
        lastHmsGeofenceAdditionTimestampValue = timestamp
        putPref(PrefKey.LAST_HMS_GEOFENCE_ADDITION_TIMESTAMP, timestamp?.toString())
    }

    @Synchronized
    public fun setLastSdkHealthTimestamp(timestamp: Long) {
        lastSdkHealthTimestamp = timestamp
        putPref(PrefKey.LAST_SDK_HEALTH_TIMESTAMP, timestamp.toString())
    }

    @Synchronized
    public fun setLastUploadJobTimestamp(timestamp: Long) {
        lastUploadJobTimestamp = timestamp
        putPref(PrefKey.LAST_UPLOAD_JOB_TIMESTAMP, timestamp.toString())
    }

    /**
     * Only persists. There is no cached field, so getLastLameDuckWatermarkTimestamp parses storage
     * on every call.
     */
    @Synchronized
    public fun setLastLameDuckWatermarkTimestamp(timestamp: Long) {
        putPref(PrefKey.LAST_LAME_DUCK_WATERMARK_TIMESTAMP, timestamp.toString())
    }

    @Synchronized
    public fun setLastKillSwitchPollerTimestamp(timestamp: Long) {
        putPref(PrefKey.LAST_KILL_SWITCH_POLLER_TIMESTAMP, timestamp.toString())
    }

    /**
     * Returns -1 when nothing is stored. Stored text that is not a number throws
     * NumberFormatException from toLong.
     */
    @Synchronized
    public fun getLastKillSwitchPollerTimestamp(): Long =
        getPref(PrefKey.LAST_KILL_SWITCH_POLLER_TIMESTAMP)?.toLong() ?: -1

    /**
     * Returns the raw stored text, or null, with no cache and no parsing.
     */
    @Synchronized
    public fun getStoredPendingTags(): String? = getPref(PrefKey.PENDING_TAGS)

    @Synchronized
    public fun setStoredPendingTags(tags: String?) {
        putPref(PrefKey.PENDING_TAGS, tags)
    }

    @Synchronized
    public fun setLastResetConnectionsTimestamp(timestamp: Long) {
        lastResetConnectionsTimestamp = timestamp
        putPref(PrefKey.LAST_RESET_CONNECTIONS_TIMESTAMP, timestamp.toString())
    }

    @Synchronized
    public fun setLastCleanupJobTimestamp(timestamp: Long) {
        putPref(PrefKey.LAST_CLEANUP_JOB_TIMESTAMP, timestamp.toString())
    }

    /**
     * Writes through its own editor instead of putPref, with the same apply() effect; a null key
     * removes the entry.
     */
    @Synchronized
    public fun setLastSavedDriverKey(driverKey: String?) {
        lastSavedDriverKey = driverKey
        val editor = prefs!!.edit()
        editor.putString(PrefKey.LAST_SAVED_DRIVER_KEY.getKey(), driverKey)
        editor.apply()
    }

    @Synchronized
    public fun setInternalDriverAttributes(value: String?) {
        internalDriverAttributes = value
        putPref(PrefKey.INTERNAL_DRIVER_ATTRIBUTES, value)
    }

    /**
     * Replaces the whole stored map with this object's JSON text; clearGeneratedBluetoothDeviceIds
     * writes its filtered result back through here.
     */
    @Synchronized
    public fun setGeneratedBluetoothDeviceIds(value: JSONObject) {
        generatedBluetoothDeviceIds = value.toString()
        putPref(PrefKey.GENERATED_BLUETOOTH_DEVICE_IDS, value.toString())
    }

    // Keeps only the generated ids whose device is in the active bluetooth devices list
    @Synchronized
    public fun clearGeneratedBluetoothDeviceIds() {
        // Each stored entry maps a stereo address to a generated id, and the id, not the address,
        // is looked up as a key of the active devices object. Example: generated {"A":"x","B":"y"}
        // with active devices holding only key "x" leaves {"A":"x"}.
        try {
            val deviceIdsOfDisconnectedStereos = getGeneratedBluetoothDeviceIds()
            // With nothing stored or an empty map, the method returns early and storage is not
            // rewritten.
            if (deviceIdsOfDisconnectedStereos.length() == 0) {
                return
            }
            val connectedBluetoothStereos = getActiveBluetoothDevices()
            val deviceIdsOfConnectedStereos = JSONObject()
            val keysFromJSONObject = deviceIdsOfDisconnectedStereos.keys()
            while (keysFromJSONObject.hasNext()) {
                val stereoAddress = keysFromJSONObject.next()
                if (connectedBluetoothStereos.has(deviceIdsOfDisconnectedStereos.getString(stereoAddress))) {
                    deviceIdsOfConnectedStereos.put(
                        stereoAddress,
                        deviceIdsOfDisconnectedStereos.getString(stereoAddress)
                    )
                }
            }
            setGeneratedBluetoothDeviceIds(deviceIdsOfConnectedStereos)
        } catch (e: JSONException) {
            // A malformed stored JSON string in either entry ends up here, and storage is left as
            // it was, because the write-back is never reached.
            Logger.log(
                TAG,
                "clearGeneratedBluetoothDeviceIds",
                e,
                "Unable to clear device ids for non active bluetooth devices"
            )
        }
    }

    /**
     * Stores the enum name, and null removes the entry. getCurrentVehicleType maps the name back
     * with valueOf.
     */
    @Synchronized
    public fun setCurrentVehicleType(vehicleType: VehicleType?) {
        this.currentVehicleType = vehicleType?.name
        putPref(PrefKey.CURRENT_VEHICLE_TYPE, vehicleType?.name)
    }

    @Synchronized
    public fun setActiveBluetoothDevices(value: JSONObject) {
        activeBluetoothDevices = value.toString()
        putPref(PrefKey.ACTIVE_BLUETOOTH_DEVICES, value.toString())
    }

    /**
     * Parses the stored version once and caches it. When nothing is stored, it returns -1 without
     * caching, so storage is read again on the next call. Stored text that is not a number throws
     * NumberFormatException.
     */
    @Synchronized
    private fun getConfigVersion(): Int {
        if (configVersion == -1) {
            val configVersionString =
                prefs!!.getString(PrefKey.GALLEVO_CONFIG_VERSION.getKey(), null) ?: return -1
            configVersion = configVersionString.toInt()
        }
        return configVersion
    }

    public fun getGallevoConfiguration(): GallevoConfiguration? {
        synchronized(this) {
            // -1 is what setGallevoConfiguration(null) stores, and also what is returned when the
            // version key is absent.
            if (getConfigVersion() == -1) {
                return null
            }
            // Only version 3 is accepted. This matches the value written by
            // setGallevoConfiguration and onAuthenticated, and a stored config with any other
            // version reads as absent.
            if (3 != getConfigVersion()) {
                return null
            }
            val jsonString = getPref(PrefKey.GALLEVO_CONFIGURATION) ?: return null

            try {
                val jsonObject = JSONObject(jsonString)
                return GallevoConfiguration(jsonObject)
            } catch (ignored: JSONException) {
            }
        }
        // Reached only when the stored JSON text could not be parsed into a JSONObject.
        return null
    }

    /**
     * Caches the id once one is found. While nothing is stored, every call reads storage again,
     * because null is also the not-loaded marker.
     */
    @Synchronized
    public fun getConnectedBluetoothStereoVehicleId(): String? {
        if (connectedBluetoothStereoVehicleId == null) {
            connectedBluetoothStereoVehicleId =
                getPref(PrefKey.CONNECTED_BLUETOOTH_STEREO_VEHICLE_ID)
        }
        return connectedBluetoothStereoVehicleId
    }

    /**
     * Same caching as the stereo vehicle id, over the beacon key.
     */
    @Synchronized
    public fun getConnectedBeaconVehicleId(): String? {
        if (connectedBeaconVehicleId == null) {
            connectedBeaconVehicleId = getPref(PrefKey.CONNECTED_BEACON_VEHICLE_ID)
        }
        return connectedBeaconVehicleId
    }

    /**
     * Fills the cache, but returns a fresh read from storage on every call, so the result follows
     * the stored value rather than the field.
     */
    @Synchronized
    public fun getSessionId(): String? {
        if (sessionId == null) {
            sessionId = prefs!!.getString(PrefKey.SESSION_ID.getKey(), null)
        }
        return prefs!!.getString(PrefKey.SESSION_ID.getKey(), null)
    }

    @Synchronized
    public fun getTrackingId(): String? {
        if (trackingId == null) {
            trackingId = prefs!!.getString(PrefKey.TRACKING_ID.getKey(), null)
        }
        return trackingId
    }

    @Synchronized
    public fun getDriverId(): String? {
        if (driverId == null) {
            driverId = getPref(PrefKey.DRIVER_ID)
        }
        return driverId
    }

    @Synchronized
    public fun getLastSavedDriverKey(): String? {
        if (lastSavedDriverKey == null) {
            lastSavedDriverKey = prefs!!.getString(PrefKey.LAST_SAVED_DRIVER_KEY.getKey(), null)
        }
        return lastSavedDriverKey
    }

    @Synchronized
    public fun getDriverDetectionMode(): GallevoDriveDetectionMode? {
        synchronized(this) {
            val driveDetentionMode = getGallevoConfiguration()?.gallevoDriveDetectionMode
            return if (GallevoDriveDetectionMode.INSURANCE == driveDetentionMode) {
                if (InsurancePeriod.Period1 == getInsurancePeriod()) {
                    GallevoDriveDetectionMode.AUTO_ON
                } else {
                    GallevoDriveDetectionMode.AUTO_OFF
                }
            } else {
                driveDetentionMode
            }
        }
    }

    /**
     * Returns null when nothing is stored. A stored value is parsed once and then cached.
     */
    @Synchronized
    public fun getDebugTimestamp(): Long? {
        if (null == debugTimestamp) {
            val s =
                prefs!!.getString(PrefKey.DEBUG_TIMESTAMP.getKey(), null) ?: return null
            debugTimestamp = s.toLong()
        }
        return debugTimestamp
    }

    /**
     * Writes the version as text. When -1 is written it is stored as "-1", which getConfigVersion
     * reads back as -1 and so treats as no configuration.
     */
    @Synchronized
    internal fun setConfigVersion(newVersion: Int) {
        configVersion = newVersion
        val editor = prefs!!.edit()
        editor.putString(PrefKey.GALLEVO_CONFIG_VERSION.getKey(), newVersion.toString())
        editor.apply()
    }

    /**
     * Not synchronized. Returns -1 when nothing is stored. reset sets the field to -1, which is
     * non-null, so after reset this returns -1 without reading storage until the setter runs
     * again.
     */
    public fun getLastGeofenceAdditionTimestamp(): Long {
        if (lastGeofenceAdditionTimestamp == null) {
            val timestampStr = getPref(PrefKey.LAST_GEOFENCE_ADDITION_TIMESTAMP)
            if (timestampStr != null) {
                lastGeofenceAdditionTimestamp = timestampStr.toLong()
            }
        }
        return lastGeofenceAdditionTimestamp ?: -1
    }

    /**
     * Same lookup as getLastGeofenceAdditionTimestamp, over the HMS key and its own cached field.
     */
    public fun getLastHmsGeofenceAdditionTimestamp(): Long {
        if (lastHmsGeofenceAdditionTimestampValue == null) {
            val timestampStr = getPref(PrefKey.LAST_HMS_GEOFENCE_ADDITION_TIMESTAMP)
            if (timestampStr != null) {
                lastHmsGeofenceAdditionTimestampValue = timestampStr.toLong()
            }
        }
        return lastHmsGeofenceAdditionTimestampValue ?: -1
    }

    /**
     * Drops the cached fields first, then clears the whole file with commit(), which writes
     * synchronously, unlike the apply() calls elsewhere. MIGRATED is cleared too, but migration
     * runs only while prefs is null, so it does not repeat in this process.
     */
    @Synchronized
    public fun clear() {
        reset()
        val editor = prefs!!.edit()
        editor.clear()
        editor.commit()
    }

    /**
     * valueOf throws IllegalArgumentException if the stored name matches no InsurancePeriod
     * constant.
     */
    @Synchronized
    public fun getInsurancePeriod(): InsurancePeriod? {
        if (insurancePeriod == null) {
            val insurancePeriodString =
                prefs!!.getString(PrefKey.INSURANCE_PERIOD.getKey(), null)
            if (insurancePeriodString != null) {
                insurancePeriod = InsurancePeriod.valueOf(insurancePeriodString)
            }
        }
        return insurancePeriod
    }

    /**
     * Stores the constant's name, and null removes the entry. The field is set first, so the
     * getter does not re-read storage afterwards.
     */
    @Synchronized
    public fun setInsurancePeriod(insurancePeriod: InsurancePeriod?) {
        this.insurancePeriod = insurancePeriod
        val editor = prefs!!.edit()
        editor.putString(PrefKey.INSURANCE_PERIOD.getKey(), insurancePeriod?.name)
        editor.apply()
    }

    @Synchronized
    public fun setPartialTripExists(partialTripExists: Boolean) {
        this.partialTripExists = partialTripExists
        putPref(PrefKey.PARTIAL_TRIP_EXISTS, partialTripExists.toString())
    }

    /**
     * -1 means no failure is recorded. onAuthenticated stores -1 after a success, which reads back
     * the same as an absent entry.
     */
    @Synchronized
    public fun getFirstAuthenticationFailureTimestamp(): Long {
        if (firstAuthenticationFailureTimestamp == null) {
            val timestampStr = getPref(PrefKey.FIRST_AUTHENTICATION_FAILURE_TIMESTAMP)
            if (timestampStr != null)
                firstAuthenticationFailureTimestamp = timestampStr.toLong()

        }
        return firstAuthenticationFailureTimestamp ?: -1
    }

    /**
     * A null timestamp removes the stored entry and clears the field, and the getter then reports
     * -1.
     */
    @Synchronized
    public fun setLastAuthenticationSuccessTimestamp(timestamp: Long?) {
        val editor = prefs!!.edit()
        editor.putString(
            PrefKey.LAST_AUTHENTICATION_SUCCESS_TIMESTAMP.getKey(),
            timestamp?.toString()
        )
        editor.apply()
        lastAuthenticationSuccessTimestamp = timestamp
    }

    @Synchronized
    public fun setDriverId(driverId: String?) {
        this.driverId = driverId
        putPref(PrefKey.DRIVER_ID, driverId)
    }

    @Synchronized
    public fun setFirstAuthenticationFailureTimestamp(timestamp: Long) {
        firstAuthenticationFailureTimestamp = timestamp
        putPref(PrefKey.FIRST_AUTHENTICATION_FAILURE_TIMESTAMP, timestamp.toString())
    }

    /**
     * Stores the three parts under separate keys with separate apply() calls. getLastActivity
     * returns null unless all three are present.
     */
    @Synchronized
    public fun setLastActivity(lastActivity: RecognizedActivity) {
        putPref(PrefKey.LAST_ACTIVITY, lastActivity.activity)
        putPref(
            PrefKey.LAST_ACTIVITY_GENERATED_AT_TIMESTAMP,
            lastActivity.generatedAtTimestamp.toString()
        )
        putPref(PrefKey.LAST_ACTIVITY_TIMESTAMP, lastActivity.timestamp.toString())
    }

    @Synchronized
    public fun setLastHmsActivity(lastHmsActivity: RecognizedActivity) {
        putPref(PrefKey.LAST_HMS_ACTIVITY, lastHmsActivity.activity)
        putPref(
            PrefKey.LAST_HMS_ACTIVITY_GENERATED_AT_TIMESTAMP,
            lastHmsActivity.generatedAtTimestamp.toString()
        )
        putPref(PrefKey.LAST_HMS_ACTIVITY_TIMESTAMP, lastHmsActivity.timestamp.toString())
    }

    /**
     * Rebuilt from storage on every call, with no cache. If any of the three keys is missing the
     * result is null, and a non-numeric timestamp throws NumberFormatException.
     */
    @Synchronized
    public fun getLastActivity(): RecognizedActivity? {
        val activityName = getPref(PrefKey.LAST_ACTIVITY)
        val timestampStr = getPref(PrefKey.LAST_ACTIVITY_TIMESTAMP)
        val generatedAtTimestampStr = getPref(PrefKey.LAST_ACTIVITY_GENERATED_AT_TIMESTAMP)
        if (null == activityName || null == timestampStr || null == generatedAtTimestampStr) {
            return null
        }

        val lastActivity = RecognizedActivity()
        lastActivity.activity = activityName
        lastActivity.generatedAtTimestamp = generatedAtTimestampStr.toLong()
        lastActivity.timestamp = timestampStr.toLong()
        return lastActivity
    }

    /**
     * Same reconstruction as getLastActivity, over the three HMS keys.
     */
    @Synchronized
    public fun getLastHmsActivity(): RecognizedActivity? {
        val activityName = getPref(PrefKey.LAST_HMS_ACTIVITY)
        val timestampStr = getPref(PrefKey.LAST_HMS_ACTIVITY_TIMESTAMP)
        val generatedAtTimestampStr = getPref(PrefKey.LAST_HMS_ACTIVITY_GENERATED_AT_TIMESTAMP)
        if (null == activityName || null == timestampStr || null == generatedAtTimestampStr) {
            return null
        }

        val lastHmsActivity = RecognizedActivity()
        lastHmsActivity.activity = activityName
        lastHmsActivity.generatedAtTimestamp = generatedAtTimestampStr.toLong()
        lastHmsActivity.timestamp = timestampStr.toLong()
        return lastHmsActivity
    }

    /**
     * Declared nullable, but returns -1 when nothing is stored, so callers get -1 rather than
     * null.
     */
    @Synchronized
    public fun getLastAuthenticationSuccessTimestamp(): Long? {
        if (lastAuthenticationSuccessTimestamp == null) {
            val timestampStr = prefs!!.getString(
                PrefKey.LAST_AUTHENTICATION_SUCCESS_TIMESTAMP.getKey(),
                null
            )
            if (timestampStr != null)
                lastAuthenticationSuccessTimestamp = timestampStr.toLong()
        }
        return lastAuthenticationSuccessTimestamp ?: -1L
    }

    /**
     * Returns -1 when absent. reset sets the field to -1, after which this returns -1 without
     * reading storage until the setter runs.
     */
    @Synchronized
    public fun getLastSdkHealthTimestamp(): Long {
        if (lastSdkHealthTimestamp == null) {
            val timestampStr = getPref(PrefKey.LAST_SDK_HEALTH_TIMESTAMP)
            if (timestampStr != null)
                lastSdkHealthTimestamp = timestampStr.toLong()
        }
        return lastSdkHealthTimestamp ?: -1
    }

    /**
     * -1 is the not-loaded marker here, so an absent entry or a stored -1 is read from storage on
     * each call.
     */
    @Synchronized
    public fun getLastSdkMetricTimestamp(): Long {
        if (lastSdkMetricTimestamp == -1L) {
            val sdkMetricTimestampStr =
                prefs!!.getString(PrefKey.LAST_SDK_METRIC_TIMESTAMP.getKey(), null)
            if (sdkMetricTimestampStr != null) {
                lastSdkMetricTimestamp = sdkMetricTimestampStr.toLong()
            }
        }
        return lastSdkMetricTimestamp
    }

    @Synchronized
    public fun setLastSdkMetricTimestamp(timestamp: Long) {
        lastSdkMetricTimestamp = timestamp
        val editor = prefs!!.edit()
        editor.putString(
            PrefKey.LAST_SDK_METRIC_TIMESTAMP.getKey(),
            timestamp.toString()
        )
        editor.apply()
    }

    /**
     * Caches the parsed value once it is found, and returns -1 while nothing is stored.
     */
    @Synchronized
    public fun getLastUploadJobTimestamp(): Long {
        if (lastUploadJobTimestamp == null) {
            val timestampStr = getPref(PrefKey.LAST_UPLOAD_JOB_TIMESTAMP)
            if (timestampStr != null)
                lastUploadJobTimestamp = timestampStr.toLong()
        }
        return lastUploadJobTimestamp ?: -1
    }

    @Synchronized
    public fun getLastResetConnectionsTimestamp(): Long {
        if (lastResetConnectionsTimestamp == null) {
            val timestampStr = getPref(PrefKey.LAST_RESET_CONNECTIONS_TIMESTAMP)
            if (timestampStr != null)
                lastResetConnectionsTimestamp = timestampStr.toLong()
        }
        return lastResetConnectionsTimestamp ?: -1
    }

    /**
     * No cache: parses storage on each call and returns -1 when the entry is absent.
     */
    @Synchronized
    public fun getLastCleanupJobTimestamp(): Long {
        val timestampStr = getPref(PrefKey.LAST_CLEANUP_JOB_TIMESTAMP)
        return if (timestampStr != null)
            timestampStr.toLong()
        else
            -1
    }

    @Synchronized
    public fun getLastLameDuckWatermarkTimestamp(): Long {
        val timestampStr = getPref(PrefKey.LAST_LAME_DUCK_WATERMARK_TIMESTAMP)
        return if (timestampStr != null)
            timestampStr.toLong()
        else
            -1
    }

    /**
     * Not synchronized; per the class comment, callers hold the lock. apply() updates the
     * in-memory preferences at once and writes to disk in the background, and a null value removes
     * the key.
     */
    internal fun putPref(key: PrefKey, value: String?) {
        val editor = prefs!!.edit()
        editor.putString(key.getKey(), value)
        editor.apply()
    }

    /**
     * Returns null both for a key never written and for one written as null, because null writes
     * remove the key.
     */
    internal fun getPref(key: PrefKey): String? {
        return prefs!!.getString(key.getKey(), null)
    }

    @Synchronized
    public fun getNotificationProviderClass(): Class<out GallevoNotificationProvider>? {
        if (notificationProviderClass == null) {
            val notificationProviderClassName =
                prefs!!.getString(PrefKey.NOTIFICATION_PROVIDER_CLASS.getKey(), null)
            // The stored class name is loaded through this class's loader. A class that is missing
            // or not a GallevoNotificationProvider subtype yields null, and the lookup is retried
            // on the next call.
            if (notificationProviderClassName != null) try {
                val requiredParent = GallevoNotificationProvider::class.java
                val retrieved = javaClass.classLoader
                    .loadClass(notificationProviderClassName)
                if (requiredParent.isAssignableFrom(retrieved)) {
                    // The unchecked cast is guarded by the isAssignableFrom check just above.
                    notificationProviderClass =
                        retrieved as Class<out GallevoNotificationProvider>
                }
            } catch (e: ClassNotFoundException) {
            }
        }
        return notificationProviderClass
    }

    /**
     * Stores the class by name so it can be reloaded in a later process; null removes the stored
     * name.
     */
    @Synchronized
    public fun setNotificationProviderClass(notificationProviderClass: Class<out GallevoNotificationProvider>?) {
        this.notificationProviderClass = notificationProviderClass
        val editor = prefs!!.edit()
        editor.putString(
            PrefKey.NOTIFICATION_PROVIDER_CLASS.getKey(),
            if (notificationProviderClass == null)
                null
            else
                notificationProviderClass!!.getName()
        )
        editor.apply()
        // Clearing the cached fallback makes isNotificationFallbackNeeded take the new provider
        // into account on its next call.
        notificationFallback = null
    }

    @Synchronized
    public fun getAppIntentService(): Class<out GallevoBroadcastReceiver>? {
        if (appIntentServiceClass == null) {
            val appIntrentServiceClassName =
                prefs!!.getString(PrefKey.APP_INTENT_SERVICE.getKey(), null)
            if (appIntrentServiceClassName != null) try {
                val requiredParent = GallevoBroadcastReceiver::class.java
                // The class must be a GallevoBroadcastReceiver subtype. Otherwise the field stays
                // null, and loading is tried again on the next call.
                val retrieved = javaClass.classLoader.loadClass(appIntrentServiceClassName)
                if (requiredParent.isAssignableFrom(retrieved)) {
                    appIntentServiceClass = retrieved as Class<out GallevoBroadcastReceiver>
                }
            } catch (e: ClassNotFoundException) {
                // The failure is logged and swallowed. The method returns null, and loading is
                // tried again on the next call.
                Logger.logError(
                    TAG,
                    "getAppIntentService",
                    "Failed to load application's GallevoBroadcastReceiver"
                )
            }
        }
        return appIntentServiceClass
    }

    /**
     * Stores the class by name for later reloading, and clears appIntentServiceUnset so its cached
     * answer is recomputed.
     */
    @Synchronized
    public fun setAppIntentService(appIntentServiceClass: Class<out GallevoBroadcastReceiver>?) {
        this.appIntentServiceClass = appIntentServiceClass
        val editor = prefs!!.edit()
        editor.putString(
            PrefKey.APP_INTENT_SERVICE.getKey(),
            if (appIntentServiceClass == null)
                null
            else
                appIntentServiceClass!!.getName()
        )
        editor.apply()
        appIntentServiceUnset = null
    }

    @Synchronized
    public fun setGallevoConfiguration(gallevoConfiguration: GallevoConfiguration?) {
        val newConfigValue = gallevoConfiguration?.toJson()
        // A null configuration clears both the JSON and the version, so getGallevoConfiguration
        // returns null afterwards.
        if (newConfigValue == null) {
            val editor = prefs!!.edit()
            editor.putString(PrefKey.GALLEVO_CONFIGURATION.getKey(), null)
            editor.apply()
            setConfigVersion(-1)
            return
        }
        val newConfigValueString = newConfigValue!!.toString()

        val editor = prefs!!.edit()
        editor.putString(PrefKey.GALLEVO_CONFIGURATION.getKey(), newConfigValueString)
        editor.apply()
        // 3 is the only version getGallevoConfiguration accepts, so writing it is what makes the
        // stored JSON readable again.
        setConfigVersion(3)
    }

    /**
     * Parses the binary config on first use, caches the result and applies its log level to
     * Logger. With no binary config stored, it returns null and leaves the log level alone.
     */
    @Synchronized
    public fun getSdkConfig(): SdkConfig? {
        if (null == sdkConfig) {
            val sdkConfigBytes = getBinarySdkConfig() ?: return null
            sdkConfig = SdkUtils.parseSdkConfig(sdkConfigBytes)
            logSdkConfigLevel(sdkConfig)
        }
        return sdkConfig
    }

    /**
     * Decodes with Base64.DEFAULT, the same flag setBinarySdkConfig encodes with. Malformed text
     * makes Base64.decode throw IllegalArgumentException.
     */
    @Synchronized
    public fun getBinarySdkConfig(): ByteArray? {
        if (null == binarySdkConfig) {
            val sdkConfigBinaryEncodedString =
                getPref(PrefKey.GALLEVO_BINARY_SDK_CONFIG) ?: return null
            binarySdkConfig =
                Base64.decode(sdkConfigBinaryEncodedString, Base64.DEFAULT)
        }
        return binarySdkConfig
    }

    @Synchronized
    public fun isAppIntentServiceUnset(): Boolean {
        if (appIntentServiceUnset == null) {
            // True when the stored class loads or no name is stored. False only when a name is
            // stored but cannot be loaded as a GallevoBroadcastReceiver.
            appIntentServiceUnset = getAppIntentService() != null ||
                    prefs!!.getString(PrefKey.APP_INTENT_SERVICE.getKey(), null) == null
        }
        // The cast is safe in practice, because the field was assigned just above whenever it was
        // null.
        return appIntentServiceUnset as Boolean
    }

    /**
     * An absent entry reads as false, and toBoolean gives true only for "true", ignoring case.
     */
    @Synchronized
    public fun isPowerSaverMode(): Boolean {
        if (powerSaverMode == null) {
            val timestampStr = getPref(PrefKey.LAST_POWER_SAVER_MODE_STATUS)
            if (timestampStr != null)
                powerSaverMode = timestampStr.toBoolean()
        }
        return powerSaverMode ?: false
    }

    /**
     * Same parse-once, default-false pattern as isPowerSaverMode, over the settings error flag.
     */
    @Synchronized
    public fun isSettingsErrors(): Boolean {
        if (settingsErrors == null) {
            val errorString = getPref(PrefKey.SETTINGS_ERRORS)
            if (errorString != null)
                settingsErrors = errorString.toBoolean()
        }
        return settingsErrors ?: false
    }

    @Synchronized
    public fun isSettingsWarnings(): Boolean {
        if (settingsWarnings == null) {
            val errorString = getPref(PrefKey.SETTINGS_WARNINGS)
            if (errorString != null)
                settingsWarnings = errorString.toBoolean()
        }
        return settingsWarnings ?: false
    }

    /**
     * A null timestamp removes the stored entry. The getter then returns null, not -1.
     */
    @Synchronized
    public fun setFeedbackTimestamp(timestamp: Long?) {
        val editor = prefs!!.edit()
        editor.putString(PrefKey.FEEDBACK_TIMESTAMP.getKey(), timestamp?.toString())
        editor.apply()
        feedbackTimestamp = timestamp
    }

    /**
     * Returns null when nothing is stored; a stored value is parsed once and cached.
     */
    @Synchronized
    public fun getFeedbackTimestamp(): Long? {
        if (null == feedbackTimestamp) {
            val timestamp =
                prefs!!.getString(PrefKey.FEEDBACK_TIMESTAMP.getKey(), null) ?: return null
            feedbackTimestamp = timestamp.toLong()
        }
        return feedbackTimestamp
    }

    @Synchronized
    public fun isLocationPermissionState(): Boolean {
        synchronized(this) {
            if (locationPermissionState == null) {
                val locationState = getPref(PrefKey.LOCATION_PERMISSION_STATE)
                if (locationState != null)
                    locationPermissionState = locationState.toBoolean()
            }
            return locationPermissionState ?: false
        }
    }

    @Synchronized
    public fun isPartialTripExists(): Boolean {
        if (partialTripExists == null) {
            val partialTripExistsValue = getPref(PrefKey.PARTIAL_TRIP_EXISTS)
            if (partialTripExistsValue != null)
                partialTripExists = partialTripExistsValue.toBoolean()
        }
        return partialTripExists ?: false
    }

    /**
     * Returns true only when the stored text parses to true; an absent entry gives false and stays
     * uncached.
     */
    @Synchronized
    public fun isSdkSetupExternally(): Boolean {
        if (sdkSetupExternally == null) {
            val sdkSetupExternally = getPref(PrefKey.IS_SDK_SETUP_EXTERNALLY)
            if (sdkSetupExternally != null)
                this.sdkSetupExternally = sdkSetupExternally.toBoolean()
        }
        return sdkSetupExternally == true
    }

    @Synchronized
    public fun isSdkSetupInternally(): Boolean {
        if (sdkSetupInternally == null) {
            val sdkSetupInternally = getPref(PrefKey.IS_SDK_SETUP_INTERNALLY)
            if (sdkSetupInternally != null)
                this.sdkSetupInternally = sdkSetupInternally.toBoolean()
        }
        return sdkSetupInternally == true
    }

    /**
     * Computed once and cached. It is true when ComponentUtils reports the component unavailable
     * for this context, or when a notification provider class loads. The context matters only for
     * that first computation; later calls return the cached value until
     * setNotificationProviderClass or reset clears it.
     */
    @Synchronized
    public fun isNotificationFallbackNeeded(context: Context): Boolean {
        if (notificationFallback == null) {
            notificationFallback = !ComponentUtils.isAvailable(context)
                    || getNotificationProviderClass() != null
        }
        return notificationFallback ?: false
    }

    @Synchronized
    public fun setConnectedBluetoothStereoVehicleId(vehicleId: String?) {
        connectedBluetoothStereoVehicleId = vehicleId
        putPref(PrefKey.CONNECTED_BLUETOOTH_STEREO_VEHICLE_ID, vehicleId)
    }

    @Synchronized
    public fun setConnectedBeaconVehicleId(vehicleId: String?) {
        connectedBeaconVehicleId = vehicleId
        putPref(PrefKey.CONNECTED_BEACON_VEHICLE_ID, vehicleId)
    }

    /**
     * UUID.fromString throws IllegalArgumentException if the stored text is not a valid UUID.
     */
    @Synchronized
    public fun getBeaconUuid(): UUID? {
        if (beaconUuid == null) {
            val uuidString = getPref(PrefKey.BEACON_UUID)
            if (uuidString != null) {
                beaconUuid = UUID.fromString(uuidString)
            }
        }
        return beaconUuid
    }

    @Synchronized
    public fun setBeaconUuid(uuid: UUID) {
        beaconUuid = uuid
        putPref(PrefKey.BEACON_UUID, uuid.toString())
    }

    /**
     * Replaces the stored list, and an empty input stores "[]". A vehicle whose fields fail to be
     * put is still appended, possibly as a partial object, which getVehicleInfoList then logs and
     * skips.
     */
    @Synchronized
    public fun setVehicleInfoList(vehicleInfoList: List<GallevoVehicleInfo>) {
        // Save vehicle info list
        val vehicleInfoArray = JSONArray()
        for (vehicleInfo in vehicleInfoList) {
            val jsonVehicleInfo = JSONObject()
            try {
                jsonVehicleInfo.put("vehicleId", vehicleInfo.vehicleId)
                jsonVehicleInfo.put("bluetoothAddress", vehicleInfo.bluetoothAddress)
            } catch (e: JSONException) {
                Logger.log(
                    "VehicleTaggingUtil", "vehicleInfoToJson", e,
                    "Unable to convert GallevoVehicleInfo to Json"
                )
            }
            vehicleInfoArray.put(jsonVehicleInfo)
        }

        putPref(PrefKey.VEHICLE_INFO_LIST, vehicleInfoArray.toString())
    }

    /**
     * Returns an empty list when nothing is stored. An entry missing either field is logged and
     * skipped. A malformed array, or an element that is not an object, stops parsing there and
     * keeps the entries read so far.
     */
    @Synchronized
    public fun getVehicleInfoList(): List<GallevoVehicleInfo> {
        val vehicleInfoList = ArrayList<GallevoVehicleInfo>()

        val vehicleInfoListJsonStr = getPref(PrefKey.VEHICLE_INFO_LIST)

        if (vehicleInfoListJsonStr != null) {
            try {
                val vehicleInfoListJson = JSONArray(vehicleInfoListJsonStr)
                for (i in 0 until vehicleInfoListJson.length()) {
                    val vehicleInfoJson = vehicleInfoListJson.getJSONObject(i)

                    var vehicleInfo: GallevoVehicleInfo? = null
                    try {
                        vehicleInfo = GallevoVehicleInfo(
                            vehicleInfoJson.getString("vehicleId"),
                            vehicleInfoJson.getString("bluetoothAddress")
                        )
                    } catch (e: JSONException) {
                        Logger.log(
                            "VehicleTaggingUtil", "vehicleInfoFromJson", e,
                            "Unable to get GallevoVehicleInfo from Json"
                        )
                    }

                    if (vehicleInfo != null) {
                        vehicleInfoList.add(vehicleInfo)
                    }
                }
            } catch (e: JSONException) {
                Logger.log(
                    TAG, "getVehicleInfoList", e,
                    "Unable to get list of vehicleInfo"
                )
            }
        }

        return vehicleInfoList
    }

    /**
     * An empty list removes the stored entry instead of storing "[]"; getBeaconInfoList returns an
     * empty list in both cases. A JSONException from put reaches the caller before anything is
     * written.
     */
    @Synchronized
    @Throws(JSONException::class)
    public fun setBeaconInfoList(beaconInfoList: List<BeaconVehicleAssociation>) {
        var payload: String? = null
        if (beaconInfoList.isNotEmpty()) {
            val beaconInfoArray = JSONArray()
            for (beaconInfo in beaconInfoList) {
                val jsonBeaconInfo = JSONObject()
                jsonBeaconInfo.put("major", beaconInfo.major)
                jsonBeaconInfo.put("minor", beaconInfo.minor)
                jsonBeaconInfo.put("vehicleId", beaconInfo.vehicleId)
                beaconInfoArray.put(jsonBeaconInfo)
            }
            payload = beaconInfoArray.toString()
        }
        putPref(PrefKey.BEACON_INFO_LIST, payload)
    }

    /**
     * The first bad entry stops parsing; entries before it are kept and returned, and the error is
     * logged.
     */
    @Synchronized
    public fun getBeaconInfoList(): List<BeaconVehicleAssociation> {
        val beaconInfoList = ArrayList<BeaconVehicleAssociation>()

        val associatedVehicleBeaconListJsonStr = getPref(PrefKey.BEACON_INFO_LIST)

        if (associatedVehicleBeaconListJsonStr != null) {
            try {
                val associatedVehicleBeaconListJson =
                    JSONArray(associatedVehicleBeaconListJsonStr)
                for (i in 0 until associatedVehicleBeaconListJson.length()) {
                    val vehicleBeaconJson = associatedVehicleBeaconListJson.getJSONObject(i)
                    val vehicleId = vehicleBeaconJson.getString("vehicleId")
                    val major = vehicleBeaconJson.getInt("major")
                    val minor = vehicleBeaconJson.getInt("minor")
                    beaconInfoList.add(BeaconVehicleAssociation(major, minor, vehicleId))
                }
            } catch (e: JSONException) {
                Logger.log(
                    TAG, "getAssociatedVehicleBeaconList", e,
                    "Unable to get list of beaconInfo"
                )
            }
        }

        return beaconInfoList
    }

    /**
     * valueOf throws IllegalArgumentException for a stored name that matches no VehicleType
     * constant.
     */
    @Synchronized
    public fun getCurrentVehicleType(): VehicleType? {
        if (currentVehicleType == null) {
            currentVehicleType = getPref(PrefKey.CURRENT_VEHICLE_TYPE)
        }
        return if (currentVehicleType == null) null else VehicleType.valueOf(currentVehicleType!!)
    }

    /**
     * Returns "{}" when nothing is stored, so the result is not null despite the declared type.
     * The default is not cached, so storage is checked again on the next call.
     */
    @Synchronized
    public fun getInternalDriverAttributes(): String? {
        if (internalDriverAttributes == null) {
            internalDriverAttributes = getPref(PrefKey.INTERNAL_DRIVER_ATTRIBUTES)
        }
        return internalDriverAttributes ?: "{}"
    }

    /**
     * Returns a new JSONObject on each call, or an empty one when nothing is stored. Malformed
     * stored text throws JSONException to the caller.
     */
    @Synchronized
    @Throws(JSONException::class)
    public fun getActiveBluetoothDevices(): JSONObject {
        if (activeBluetoothDevices == null) {
            activeBluetoothDevices = getPref(PrefKey.ACTIVE_BLUETOOTH_DEVICES)
        }
        return if (activeBluetoothDevices == null) JSONObject() else JSONObject(
            activeBluetoothDevices.toString()
        )
    }

    @Synchronized
    @Throws(JSONException::class)
    public fun getGeneratedBluetoothDeviceIds(): JSONObject {
        if (generatedBluetoothDeviceIds == null) {
            generatedBluetoothDeviceIds = getPref(PrefKey.GENERATED_BLUETOOTH_DEVICE_IDS)
        }
        return if (generatedBluetoothDeviceIds == null) JSONObject() else JSONObject(
            generatedBluetoothDeviceIds.toString()
        )
    }

    /**
     * No cache: each call reads the stored text directly.
     */
    @Synchronized
    public fun getPublicKeyForEncryption(): String? {
        return getPref(PrefKey.PUBLIC_KEY_FOR_ENCRYPTION)
    }

    @Synchronized
    public fun setPublicKeyForEncryption(publicKey: String?) {
        putPref(PrefKey.PUBLIC_KEY_FOR_ENCRYPTION, publicKey)
    }

    /**
     * Sets Logger to the config's log level, and falls back to LogLevel.Info when there is no
     * config or the settings give no level.
     */
    private fun logSdkConfigLevel(sdkConfig: SdkConfig?) {
        val sdkConfigLogLevel =
            if (null != sdkConfig) SdkUtils.getLogSettings(this.sdkConfig).logLevel else null
        Logger.setLogLevel(sdkConfigLogLevel ?: LogLevel.Info)
    }

    /**
     * Non-null bytes are parsed at once, and both forms are cached. null removes the stored text
     * and both caches, and logging then falls back to Info.
     */
    @Synchronized
    public fun setBinarySdkConfig(newConfigBytes: ByteArray?) {
        if (newConfigBytes == null) {
            putPref(PrefKey.GALLEVO_BINARY_SDK_CONFIG, null)
            // The SDK Config is re-read on next access
            sdkConfig = null
            binarySdkConfig = null
        } else {
            // Encoded with Base64.DEFAULT to match the decode in getBinarySdkConfig.
            val encodedBytes = Base64.encodeToString(newConfigBytes, Base64.DEFAULT)
            putPref(PrefKey.GALLEVO_BINARY_SDK_CONFIG, encodedBytes)
            sdkConfig = SdkUtils.parseSdkConfig(newConfigBytes)
            binarySdkConfig = newConfigBytes
        }
        logSdkConfigLevel(sdkConfig)
    }

    @Synchronized
    public fun setDebugTimestamp(debugTimestamp: Long?) {
        val editor = prefs!!.edit()
        editor.putString(PrefKey.DEBUG_TIMESTAMP.getKey(), debugTimestamp?.toString())
        editor.apply()
        this.debugTimestamp = debugTimestamp
    }

    @Synchronized
    public fun setSessionId(sessionId: String?) {
        this.sessionId = sessionId
        val editor = prefs!!.edit()
        editor.putString(PrefKey.SESSION_ID.getKey(), sessionId)
        editor.apply()
    }

    @Synchronized
    public fun setTrackingId(trackingId: String?) {
        this.trackingId = trackingId
        val editor = prefs!!.edit()
        editor.putString(PrefKey.TRACKING_ID.getKey(), trackingId)
        editor.apply()
    }

    /**
     * Throws NullPointerException when no SDK config is stored, because getSdkConfig returns null
     * in that case.
     */
    @Synchronized
    public fun getSdkKey(): String? {
        return SdkUtils.parseSdkKey(getSdkConfig()!!.sdkKey)?.key
    }

    /**
     * Only a success carrying ResultCode.OK changes anything. The steps store the binary config (a
     * null config clears it), then version 3 so a stored JSON configuration is accepted, then the
     * success time. Last comes -1 as the failure timestamp, which the getter reports as no
     * failure.
     */
    @Synchronized
    public fun onAuthenticated(activationResult: ActivationResult) {
        if (activationResult.success && activationResult.resultCode === ResultCode.OK) {
            setBinarySdkConfig(activationResult.configBytes)
            setConfigVersion(3)
            setLastAuthenticationSuccessTimestamp(TimeUtils.currentTimeMillis())
            setFirstAuthenticationFailureTimestamp(-1)
        }
    }

    companion object {

        private const val TAG = "GallevoSharedPreferences"

        /**
         * Created eagerly with no preferences attached; getInstance attaches them on its first
         * call.
         */
        private val instance = GallevoSharedPreferences()

        /**
         * Keys copied out of the default preferences during an upgrade. Each string entry found
         * there is copied to the new file, and the old entry is removed.
         */
        private val migrationKeys = EnumSet.of(
            PrefKey.SESSION_ID,
            PrefKey.TRACKING_ID,
            PrefKey.GALLEVO_CONFIGURATION,
            PrefKey.LAST_AUTHENTICATION_SUCCESS_TIMESTAMP,
            PrefKey.GALLEVO_CONFIG_VERSION,
            PrefKey.APP_INTENT_SERVICE,
            PrefKey.GALLEVO_SDK_CONFIG,
            PrefKey.LAST_SAVED_DRIVER_KEY,
            PrefKey.DEBUG_TIMESTAMP,
            PrefKey.FEEDBACK_TIMESTAMP
        )

        /**
         * Only the first call does any work. Once prefs is set, later calls return at once and
         * ignore their context. The companion's lock makes concurrent first calls wait, so the
         * migration runs once per process.
         */
        @Synchronized
        @JvmStatic
        public fun getInstance(context: Context): GallevoSharedPreferences {
            if (instance.prefs == null) {
                // Migration from default storage
                val newPreferences =
                    context.getSharedPreferences(
                        "com.gallevo.sdk._prefs",
                        Context.MODE_PRIVATE
                    )
                // MIGRATED in the new file records that the one-time move has already run; fresh
                // installs set it too.
                val migrated = newPreferences.getBoolean(PrefKey.MIGRATED.getKey(), false)

                if (!migrated) {
                    val oldPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context)
                    val newEditor = newPreferences.edit()
                    // The presence of GALLEVO_CONFIGURATION in the default preferences is the
                    // only sign used to tell an upgrade from a fresh install. Without it, the
                    // other keys in the default file are left untouched.
                    if (!oldPreferences.contains(PrefKey.GALLEVO_CONFIGURATION.getKey())) {
                        // NOT an upgrade, need not migrate anything
                        newEditor.putBoolean(PrefKey.MIGRATED.getKey(), true)
                        newEditor.apply()
                    } else {
                        val oldEditor = oldPreferences.edit()
                        // getString throws ClassCastException when an old entry holds a non-string
                        // value. That key is then skipped, and because remove is not reached it
                        // stays in the old file.
                        for (key in migrationKeys) {
                            val keyString = key.getKey()
                            try {
                                val oldValue = oldPreferences.getString(keyString, null)
                                if (oldValue != null) {
                                    newEditor.putString(keyString, oldValue)
                                }
                                oldEditor.remove(keyString)
                            } catch (e: ClassCastException) {
                                // NOP
                            }

                        }
                        // Remove legacy prefkeys
                        for (key in LegacyPrefKey.values()) {
                            oldEditor.remove(key.getKey())
                        }
                        // The new file receives the copied values and the MIGRATED flag before the
                        // old editor's removals are applied.
                        newEditor.putBoolean(PrefKey.MIGRATED.getKey(), true)
                        newEditor.apply()
                        oldEditor.apply()
                    }
                }
                // prefs must be set before the config conversion below, because migrateSdkConfig
                // stores through instance methods that dereference prefs.
                instance.prefs = newPreferences

                val legacySdkConfig =
                    newPreferences.getString(PrefKey.GALLEVO_SDK_CONFIG.getKey(), null)
                val sdkConfigBinaryEncodedString =
                    newPreferences.getString(PrefKey.GALLEVO_BINARY_SDK_CONFIG.getKey(), null)

                // The legacy JSON config is converted only when no binary config exists yet. If
                // both are present, the binary one is kept and the legacy string is left in place.
                if (sdkConfigBinaryEncodedString == null && legacySdkConfig != null) {
                    migrateSdkConfig(legacySdkConfig)
                }
            }
            return instance
        }

        /**
         * @param legacySdkConfig : Config value is in JSON format
         */
        private fun migrateSdkConfig(legacySdkConfig: String) {
            // The legacy value is a Thrift SdkConfig in JSON protocol form. It is re-encoded below
            // with the binary protocol, which is the form that GALLEVO_BINARY_SDK_CONFIG stores.
            var sdkConfig: SdkConfig?
            try {
                // The buffer transport holds the UTF-8 bytes in memory, and the JSON protocol then
                // reads an SdkConfig back out of it.
                val transport = BufferTransport()
                transport.write(legacySdkConfig.toByteArray(StandardCharsets.UTF_8))
                val protocol = JsonProtocol(transport)
                sdkConfig = SdkConfig.ADAPTER.read(protocol)
            } catch (e: IOException) {
                Logger.log(
                    "SdkConfigUtil",
                    "fromJson",
                    "Unable to write SDKConfig JSON bytes to transport: " + e.message
                )
                sdkConfig = null
            } catch (e: ThriftException) {
                Logger.log(
                    "SdkConfigUtil",
                    "fromJson",
                    "Couldn't read SdkConfig from JSON protocol " + e.message
                )
                sdkConfig = null
            }
            // When parsing fails, the method returns before removing GALLEVO_SDK_CONFIG. The
            // legacy string therefore stays, and getInstance tries again on the next process
            // start.
            if (null == sdkConfig) {
                Logger.log(
                    "GallevoSharedPreferences",
                    "migrateSdkConfig",
                    "Cannot build sdk config from string"
                )
                return
            }
            // If binary encoding fails, configBytes stays null. The setBinarySdkConfig call below
            // then clears the binary config, and the legacy string is still removed.
            var configBytes: ByteArray? = null
            try {
                val transport = BufferTransport()
                sdkConfig.write(BinaryProtocol(transport))
                val serializedBytes = transport.b.readByteArray()
                // The serialized bytes are copied into a separate array of the same length, and
                // that copy is what gets stored.
                val copiedBytes = ByteArray(serializedBytes.size)
                System.arraycopy(serializedBytes, 0, copiedBytes, 0, serializedBytes.size)
                configBytes = copiedBytes
            } catch (e: IOException) {
                Logger.log(
                    "SdkConfigUtil",
                    "toBinary",
                    "Unable to write SDKConfig to protocol: " + e.message
                )
            }
            // setBinarySdkConfig also parses these bytes, caches both forms and applies the
            // config's log level.
            instance.setBinarySdkConfig(configBytes)
            val editor = instance.prefs?.edit()
            editor?.remove(PrefKey.GALLEVO_SDK_CONFIG.getKey())
            editor?.apply()
        }

        /**
         * Clears cached fields only; storage is untouched. configVersion and
         * lastSdkMetricTimestamp go back to -1, their not-loaded marker. The nullable timestamps
         * set to -1 are non-null afterwards, so their getters return -1 directly until a setter
         * runs.
         */
        @Synchronized
        @JvmStatic
        public fun reset() {
            with(instance) {
                configVersion = -1
                firstAuthenticationFailureTimestamp = -1
                lastSdkHealthTimestamp = -1
                lastSdkMetricTimestamp = -1
                lastGeofenceAdditionTimestamp = -1
                lastHmsGeofenceAdditionTimestampValue = -1
                driverId = null
                debugTimestamp = null
                appIntentServiceClass = null
                appIntentServiceUnset = null
                notificationProviderClass = null
                sdkConfig = null
                binarySdkConfig = null
                sessionId = null
                lastSavedDriverKey = null
                trackingId = null
                internalDriverAttributes = null
                currentVehicleType = null
                activeBluetoothDevices = null
                generatedBluetoothDeviceIds = null
                sdkSetupExternally = null
                sdkSetupInternally = null
                feedbackTimestamp = null
                notificationFallback = null
                locationPermissionState = null
                lastUploadJobTimestamp = null
                partialTripExists = null
                powerSaverMode = null
                lastAuthenticationSuccessTimestamp = null
                lastResetConnectionsTimestamp = null
                settingsErrors = null
                settingsWarnings = null
                beaconUuid = null
                connectedBluetoothStereoVehicleId = null
                connectedBeaconVehicleId = null
            }
        }
    }
}
