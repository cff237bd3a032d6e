package com.gallevo.sdk.core

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.gallevo.sdk.utilities.Logger
import com.gallevo.sdk.utilities.TimeUtils
import org.json.JSONException
import java.util.UUID

/**
 * Keeps the Bluetooth sessions in the preferences: each device address gets a generated id, and
 * a connected device is active from its connection time until its disconnection is saved.
 */
object BeaconDeviceSync {

    /** Marks the connected devices of a profile as active. */
    @JvmStatic
    fun syncDevices(devices: List<BluetoothDevice>, context: Context, timeoutMillis: Long) {
        // One timestamp is used for the whole batch, so devices synced together share a start
        // time.
        val now = TimeUtils.now()
        for (device in devices) {
            syncConnectedDevice(context, device, now, null)
        }
        Logger.log("BeaconDeviceSync", "syncDevices", "Synced %d devices (timeout %d ms)", devices.size, timeoutMillis)
    }

    @JvmStatic
    fun syncConnectedDevice(context: Context, device: BluetoothDevice, timestamp: Long, vehicleId: String?) {
        val prefs = GallevoSharedPreferences.getInstance(context)
        try {
            val deviceIds = prefs.getGeneratedBluetoothDeviceIds()
            // Reuses the id stored for this address, so a device keeps one id across sessions. A
            // new address gets a random UUID.
            val deviceId = deviceIds.optString(device.address, null) ?: UUID.randomUUID().toString()
            deviceIds.put(device.address, deviceId)
            // The id map is saved before the active map is touched, so the id persists even if a
            // later step fails.
            prefs.setGeneratedBluetoothDeviceIds(deviceIds)
            val activeDevices = prefs.getActiveBluetoothDevices()
            // An already active device keeps its first connection time, so repeated syncs do not
            // move it.
            if (!activeDevices.has(deviceId)) {
                activeDevices.put(deviceId, timestamp)
                prefs.setActiveBluetoothDevices(activeDevices)
            }
            Logger.log("BeaconDeviceSync", "syncConnectedDevice", "Device %s active since %d, vehicle: %s", deviceId, activeDevices.getLong(deviceId), vehicleId)
        } catch (e: JSONException) {
            Logger.logException("BeaconDeviceSync", "syncConnectedDevice", e, "Cannot record connected device")
        }
    }
}
