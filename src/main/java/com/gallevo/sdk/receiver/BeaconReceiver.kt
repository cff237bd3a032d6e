/*
 * Receives Bluetooth LE scan results delivered by broadcast, turns each into a beacon and looks it
 * up among the beacon infos stored in shared preferences. The first beacon that matches an entry
 * with a vehicle id stops the vehicle tagger's Bluetooth service and records that vehicle id as
 * the connected beacon vehicle. Later results in the same broadcast are then ignored.
 */
package com.gallevo.sdk.receiver

import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.gallevo.sdk.core.GallevoImpl
import com.gallevo.sdk.core.GallevoSharedPreferences
import com.gallevo.sdk.utilities.BluetoothUtils
import com.gallevo.sdk.utilities.Logger
import com.gallevo.sdk.utilities.PermissionChecks

class BeaconReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG="BeaconReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Without Bluetooth permissions the whole broadcast is dropped.
        if(PermissionChecks.hasBluetoothPermissions()) {
            val callbackType = intent.getIntExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, -1)
            val errorCode = intent.getIntExtra(BluetoothLeScanner.EXTRA_ERROR_CODE, -1)
            val results = intent.getParcelableArrayListExtra<ScanResult>(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT) ?: emptyList()

            // -1 is the default when the extra is absent. An error is only logged, and any results
            // in the intent are still processed.
            if(errorCode != -1) {
                Logger.log(TAG, "onReceive", "BleReceiver error code: $errorCode")
            } else {
                Logger.log(TAG, "onReceive", "BleReceiver callbackType received: $callbackType")
            }

            for (result in results) {
                val beacon = BluetoothUtils.toBeacon(result)
                // Results that toBeacon cannot convert yield null and are skipped.
                if (beacon != null) {
                    Logger.log(TAG, "onReceive", "Beacon scanned: $beacon")
                    val sharedPreference = GallevoSharedPreferences.getInstance(context)
                    val beaconInfoList = sharedPreference.getBeaconInfoList()
                    val matchedBeaconInfo =
                        beaconInfoList.firstOrNull { it.matchesScannedBeacon(beacon) }
                    val beaconVehicleId = matchedBeaconInfo?.vehicleId

                    // A match without a vehicle id does not end the loop, so a later result can
                    // still match.
                    if(beaconVehicleId != null){
                        GallevoImpl.getCurrentImpl()?.getVehicleTracker()?.getManagerContainer()?.getVehicleTagger()?.apply {
                            bluetoothService?.stop()
                            updateConnectedBeaconVehicleId(beaconVehicleId)
                        }
                        break
                    }
                }
            }
        }
    }
}
