/*
 * Handles a Bluetooth profile proxy once the system provides it. It reads the devices connected on
 * that profile and logs each one. It then queues a background sync of that device list through
 * AsyncExecutor, using the configured timeout. Disconnection is ignored.
 */
package com.gallevo.sdk.core

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Context
import com.gallevo.sdk.utilities.Logger

internal class BluetoothProfileListener(private val context: Context, private val timeoutMillis: Long) :
    BluetoothProfile.ServiceListener {
    companion object {
        /**
         * Only fully connected devices are queried; devices still connecting or disconnecting are
         * left out.
         */
        private val connectedStates = intArrayOf(BluetoothProfile.STATE_CONNECTED)
    }

    override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
        Logger.log(
            "BluetoothProfileListener",
            "onServiceConnected",
            "Connected for bluetooth profile: $profile"
        )

        val devices: List<BluetoothDevice> = proxy.getDevicesMatchingConnectionStates(connectedStates)
        for (device in devices) {
            Logger.log("BluetoothProfileListener", "onServiceConnected", "%s: %s", device.name, device.address)
        }

        AsyncExecutor.execute(context, Runnable {
            BeaconDeviceSync.syncDevices(
                devices,
                context,
                timeoutMillis
            )
        })

        // The proxy is closed right after the list is read; the queued sync works only from the
        // device list, not from the proxy.
        BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy)
    }

    override fun onServiceDisconnected(profile: Int) {
        // intentionally do nothing
    }
}
