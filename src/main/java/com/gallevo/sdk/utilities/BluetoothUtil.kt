/*
 * Answers Bluetooth queries through the default adapter: whether it is enabled, which devices are
 * bonded and which are connected. Connected devices are fetched asynchronously by requesting a
 * profile proxy for each entry in profiles, each with its own BluetoothProfileListener. As a
 * result, onComplete is called once per profile that connects, not once overall. Without the
 * BLUETOOTH permission, getBondedDevices returns null and requestConnectedDevices never calls
 * onComplete.
 */
package com.gallevo.sdk.utilities

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context

/**
 * Provides methods to identify bluetooth devices
 */
object BluetoothUtil {

    /**
     * With two profiles here, a caller of requestConnectedDevices can receive up to two separate
     * device lists.
     */
    private val profiles = listOf(BluetoothProfileType.A2DP, BluetoothProfileType.HEADSET)

    @JvmStatic
    fun isBluetoothEnabled(): Boolean {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        return adapter != null && adapter.isEnabled
    }

    @JvmStatic
    fun getBondedDevices(context: Context): List<BluetoothDevice>? {
        // Stays null, not empty, when the permission is missing, Bluetooth is off or the adapter
        // reports no bonded set.
        var bondedDeviceList: List<BluetoothDevice>? = null
        if (context.hasPermission(Manifest.permission.BLUETOOTH)
            && isBluetoothEnabled()
        ) {
            BluetoothAdapter.getDefaultAdapter().bondedDevices?.let {
                bondedDeviceList = it.toList()
            }
        }
        return bondedDeviceList
    }

    @JvmStatic
    fun requestConnectedDevices(
        context: Context,
        onComplete: (connectedDevices: List<BluetoothDevice>) -> Unit
    ) {
        // Note: Do not listen for state changes to Bluetooth connection. Instead use the
        // Bluetooth profile proxy.
        if (!context.hasPermission(Manifest.permission.BLUETOOTH)) {
            return
        }

        for (profile: BluetoothProfileType in profiles) {
            // When there is no adapter, nothing is requested and onComplete is never called for
            // that profile; only a log line is written.
            BluetoothAdapter.getDefaultAdapter()?.let { adapter ->
                Logger.log("BluetoothUtil", "getConnectedDeviceList",
                    "Bluetooth enabled: ${adapter.isEnabled}")
                Logger.log("BluetoothUtil", "getConnectedDeviceList",
                    "Fetching list of connected bluetooth devices")

                adapter.getProfileProxy(context, BluetoothProfileListener(onComplete),
                    profile.profileId)
            } ?: Logger.log("BluetoothUtil", "getConnectedDeviceList",
                "Bluetooth is not supported on this device")
        }
    }
}
