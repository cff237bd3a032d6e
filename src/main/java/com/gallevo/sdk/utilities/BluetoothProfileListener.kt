/*
 * Handles the callback for one Bluetooth profile proxy request. When the proxy connects, it logs
 * the profile and each connected device's name and address, passes the proxy's connected-device
 * list to onComplete, and then closes the proxy. A disconnection is only logged. Profile ids
 * outside the four mapped constants are logged as null.
 */
package com.gallevo.sdk.utilities

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile

class BluetoothProfileListener(
    private val onComplete: (connectedDevices: List<BluetoothDevice>) -> Unit
) : BluetoothProfile.ServiceListener {

    override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
        // Only HEADSET, A2DP, GATT and GATT_SERVER are mapped; any other id yields null, which
        // appears as "null" in the log.
        val profileType = when (profile) {
            BluetoothProfile.HEADSET -> BluetoothProfileType.HEADSET
            BluetoothProfile.A2DP -> BluetoothProfileType.A2DP
            BluetoothProfile.GATT -> BluetoothProfileType.GATT
            BluetoothProfile.GATT_SERVER -> BluetoothProfileType.GATT_SERVER
            else -> {
                null
            }
        }

        Logger.log(
            "BluetoothProfileProxy",
            "onServiceConnected",
            "Connected for profile: ${profileType?.name}"
        )

        val devices = proxy.connectedDevices
        for (device: BluetoothDevice in devices) {
            Logger.log("BluetoothProfileProxy", "onServiceConnected", "%s: %s", device.name,
                device.address)
        }

        // The callback runs before closeProfileProxy, so each proxy is released only after its
        // device list has been delivered.
        this.onComplete(devices)

        BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy)
    }

    override fun onServiceDisconnected(profile: Int) {
        val profileType = when (profile) {
            BluetoothProfile.HEADSET -> BluetoothProfileType.HEADSET
            BluetoothProfile.A2DP -> BluetoothProfileType.A2DP
            BluetoothProfile.GATT -> BluetoothProfileType.GATT
            BluetoothProfile.GATT_SERVER -> BluetoothProfileType.GATT_SERVER
            else -> {
                null
            }
        }

        Logger.log(
            "BluetoothProfileProxy",
            "onServiceDisconnected",
            "Disconnected for profile: ${profileType?.name}"
        )
    }

}
