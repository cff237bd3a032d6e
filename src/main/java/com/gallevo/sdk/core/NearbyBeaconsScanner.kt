package com.gallevo.sdk.core

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import com.gallevo.sdk.GallevoBeaconScanCallback
import com.gallevo.sdk.GallevoScannedBeaconInfo
import com.gallevo.sdk.GallevoVehicleTaggingOperationResult
import com.gallevo.sdk.utilities.BluetoothUtils
import com.gallevo.sdk.utilities.Logger
import com.gallevo.sdk.utilities.PermissionChecks
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmStatic

internal object NearbyBeaconsScanner :
    CoroutineScope {
    private val scanJob = SupervisorJob()
    private val scanContext: CoroutineContext =
        scanJob + ScanExceptionHandler(
            CoroutineExceptionHandler
        )

    override val coroutineContext: CoroutineContext
        get() = scanContext

    private var scanInProgress = false

    /**
     * Scan for nearby beacons matching the given UUID, major and minor.
     *
     * @param [context] An Android context. Should never be null.
     * @param [uuid] Filter the scanned beacons by the Uuid
     * @param [major] Filter the scanned beacons by the given Major.
     * @param [minor] Filter the scanned beacons by the given Minor.
     * @param [beaconScanCallback] A callback to be called when scan is complete.
     *
     **/
    @JvmStatic
    fun scanForBeacons(
        context: Context,
        uuid: UUID,
        major: Int,
        minor: Int,
        beaconScanCallback: GallevoBeaconScanCallback
    ) {
        // Runs in this object's scope; the caller returns at once and the callback fires when the
        // scan ends, up to about 30 seconds later.
        launch {
            val result = scanBeacons(context, uuid, major, minor)
            beaconScanCallback.onComplete(result.first, result.second)
        }
    }

    /**
     * Scan for nearby beacons matching the given UUID, major and minor.
     *
     * @param [context] An android context.
     * @param [uuid] Filter scanned beacons with given Uuid
     * @param [major] Filter scanned beacons with given Major
     * @param [minor] Filter scanned beacons with given Minor
     */
    internal suspend fun scanBeacons(
        context: Context,
        uuid: UUID,
        major: Int,
        minor: Int
    ): Pair<GallevoVehicleTaggingOperationResult, List<GallevoScannedBeaconInfo>?> {
        // Check if scanning is in progress
        if (isBeaconScanAlreadyInProgress()) {
            // The flag is left untouched here because it belongs to the scan already running.
            return Pair(
                GallevoVehicleTaggingOperationResult.BEACON_SCAN_ALREADY_IN_PROGRESS, null
            )
        }

        // Check for bluetooth adapter and BLE support
        val blePermissionResult = checkPermissionsAndServices(context)
        // On every non-null result the check has already reset scanInProgress, so returning at
        // once keeps the flag consistent.
        if (blePermissionResult != null) {
            return Pair(blePermissionResult, null)
        }

        // Both are written on the scanner's callback thread and read by the wait loop below; the
        // lateinit value is only read when scanningFailed is true, which the callback sets just
        // before assigning it.
        var scanningFailed = false
        lateinit var scanFailedErrorCode: GallevoVehicleTaggingOperationResult
        val scanFilter: ScanFilter = SdkUtils.buildBeaconScanFilter(uuid, major, minor)
        val scanSettings =
            ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build()
        // Keyed by (major, minor), so repeated sightings of one beacon keep only the latest
        // reading: hearing 10/3 three times yields one entry.
        val scanResults = hashMapOf<List<Int>, GallevoScannedBeaconInfo>()

        // ScanCallback called after having found any Bluetooth LE devices that match the filter
        val scanCallback: ScanCallback =
            object : ScanCallback() {
                override fun onScanFailed(errorCode: Int) {
                    Logger.log(
                        "NearbyBeaconsScanner\$startNearbyBeaconsScan\$scanCallback\$1",
                        "onScanFailed",
                        "Failed to scan for nearby beacons. Error code: $errorCode"
                    )
                    scanningFailed = true
                    scanFailedErrorCode =
                        when (errorCode) {
                            ScanCallback.SCAN_FAILED_ALREADY_STARTED ->
                                GallevoVehicleTaggingOperationResult.BEACON_SCAN_ALREADY_IN_PROGRESS
                            ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED ->
                                GallevoVehicleTaggingOperationResult.BLE_SCAN_NOT_SUPPORTED
                            else -> GallevoVehicleTaggingOperationResult.BLE_SCAN_INTERNAL_ERROR
                        }
                }

                override fun onScanResult(callbackType: Int, result: ScanResult?) {
                    if (result != null) {
                        val scannedBeaconInfo = BluetoothUtils.parseBeacon(result)
                        if (scannedBeaconInfo != null) {
                            Logger.log(
                                "NearbyBeaconsScanner\$startNearbyBeaconsScan\$scanCallback\$1",
                                "onScanResult",
                                "Beacon found: $scannedBeaconInfo"
                            )
                            // Callbacks can arrive on a different thread from the coroutine, so
                            // writes are guarded by the map itself.
                            synchronized(scanResults) {
                                scanResults.put(
                                    listOf(
                                        scannedBeaconInfo.major,
                                        scannedBeaconInfo.minor
                                    ),
                                    GallevoScannedBeaconInfo(
                                        scannedBeaconInfo.uuid,
                                        scannedBeaconInfo.major,
                                        scannedBeaconInfo.minor,
                                        scannedBeaconInfo.distance
                                    )
                                )
                            }
                        }
                    }
                }
            }

        // Every early return after the in-progress check must clear scanInProgress, or all later
        // scans would report BEACON_SCAN_ALREADY_IN_PROGRESS.
        val scanStarted = try {
            startBeaconsScan(context, scanFilter, scanSettings, scanCallback)
        } catch (e: Exception) {
            scanInProgress = false
            throw e
        }
        if (!scanStarted) {
            Logger.log(
                "NearbyBeaconsScanner",
                "startNearbyBeaconsScan",
                "Bluetooth is unavailable. Failed to start scanning for beacons."
            )
            scanInProgress = false
            return Pair(GallevoVehicleTaggingOperationResult.BLUETOOTH_NOT_AVAILABLE, null)
        }

        // Wait up to 30 seconds in 5 second steps, stopping early once the scan
        // has failed or at least one beacon was found.
        for (i in 1..6) {
            // Checked only every 5 seconds, so a beacon found at 1 second still returns at about 5
            // seconds; with nothing found the loop ends after 6 × 5000 ms = 30 s.
            delay(5000L)
            if (scanningFailed || scanResults.isNotEmpty()) {
                break
            }
        }

        // Stop the scanner
        if (!stopBeaconsScan(context, scanCallback)) {
            Logger.log(
                "NearbyBeaconsScanner",
                "startNearbyBeaconsScan",
                "Bluetooth is unavailable. Failed to scan for beacons."
            )
            scanInProgress = false
            return Pair(GallevoVehicleTaggingOperationResult.BLUETOOTH_NOT_AVAILABLE, null)
        }

        scanInProgress = false

        // Copied so the returned list no longer depends on the mutable map.
        val scannedBeacons = scanResults.toMap()
        // A failure reported during the scan wins over any beacons collected before it.
        if (scanningFailed) {
            return Pair(scanFailedErrorCode, null)
        }
        // An empty scan is still SUCCESS, with an empty list rather than null.
        if (scannedBeacons.isEmpty()) {
            Logger.log("NearbyBeaconsScanner", "startNearbyBeaconsScan", "No beacons found in the proximity.")
        }
        return Pair(
            GallevoVehicleTaggingOperationResult.SUCCESS,
            ArrayList(scannedBeacons.values)
        )
    }

    /**
     * Starts the Bluetooth LE Beacons scan.
     *
     * @param context [Context] to obtain the Bluetooth LE scanner.
     * @param scanFilter Filter to be applied on scanned beacons
     * @param scanSettings [ScanSettings] for scanner.
     * @param scanCallback [ScanCallback] to receive beacons scan results.
     */
    private fun startBeaconsScan(
        context: Context,
        scanFilter: ScanFilter,
        scanSettings: ScanSettings,
        scanCallback: ScanCallback
    ): Boolean {
        val bluetoothLeScanner = BluetoothUtils.getBluetoothLeScanner(context)
        return if (bluetoothLeScanner != null) {
            Logger.log(
                "NearbyBeaconsScanner",
                "startBeaconsScan",
                "Starting scan for nearby beacons"
            )
            // Returns true as soon as the request is issued; a start that fails is only reported
            // later through onScanFailed.
            bluetoothLeScanner.startScan(listOf(scanFilter), scanSettings, scanCallback)
            true
        } else {
            false
        }
    }

    /**
     * Stops the inflight Bluetooth LE Beacons scan.
     *
     * @param context [Context] to obtain the Bluetooth LE scanner.
     * @param scanCallback [ScanCallback] to receive beacons scan results.
     */
    private fun stopBeaconsScan(context: Context, scanCallback: ScanCallback): Boolean {
        val bluetoothLeScanner = BluetoothUtils.getBluetoothLeScanner(context)
        return if (bluetoothLeScanner != null) {
            Logger.log(
                "NearbyBeaconsScanner",
                "stopBeaconsScan",
                "Stopped scan for nearby beacons"
            )
            bluetoothLeScanner.stopScan(scanCallback)
            true
        } else {
            false
        }
    }

    /**
     * Returns the failure result if scanning is not possible, or null if all checks pass.
     */
    private fun checkPermissionsAndServices(context: Context): GallevoVehicleTaggingOperationResult? {
        val packageManager: PackageManager = context.packageManager

        // Is Bluetooth Low Energy supported by the phone?
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Logger.log(
                "NearbyBeaconsScanner",
                "startNearbyBeaconsScan",
                "Could not start scanning for beacons. BLE Scanning is not supported by the device"
            )
            // Each failure branch clears scanInProgress itself, because the caller returns without
            // doing so.
            scanInProgress = false
            return GallevoVehicleTaggingOperationResult.BLE_SCAN_NOT_SUPPORTED
        }

        // Is Bluetooth permission granted?
        if (!PermissionChecks.hasPermission(context, Manifest.permission.BLUETOOTH_ADMIN) ||
            !PermissionChecks.hasPermission(context, Manifest.permission.BLUETOOTH)
        ) {
            Logger.log(
                "NearbyBeaconsScanner",
                "startNearbyBeaconsScan",
                "Could not start scanning for beacons. Bluetooth permission is revoked"
            )
            scanInProgress = false
            return GallevoVehicleTaggingOperationResult.BLUETOOTH_PERMISSION_REVOKED
        }

        // Is location permission granted and, where it can be checked, location enabled?
        if (!PermissionChecks.isLocationGranted(context) ||
            (PermissionChecks.isLocationSettingsCheckAvailable() &&
                !(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isLocationEnabled)
        ) {
            Logger.log(
                "NearbyBeaconsScanner",
                "startNearbyBeaconsScan",
                "Could not start scanning for beacons. BLE scanning needs location permission."
            )
            scanInProgress = false
            return GallevoVehicleTaggingOperationResult.LOCATION_ERROR
        }

        // Checked last, so a device without an adapter reports BLE_SCAN_NOT_SUPPORTED only after
        // passing the permission checks.
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter == null) {
            Logger.log(
                "NearbyBeaconsScanner",
                "startNearbyBeaconsScan",
                "Could not start scanning for beacons. The device does not have bluetooth support."
            )
            scanInProgress = false
            return GallevoVehicleTaggingOperationResult.BLE_SCAN_NOT_SUPPORTED
        }

        // All permission/services are success
        return null
    }

    /**
     * Checks whether beacon scan is already in progress and otherwise marks a new scan as started.
     */
    private fun isBeaconScanAlreadyInProgress(): Boolean {
        // Check for duplicate scan requests
        synchronized(scanInProgress) {
            // Test and set happen under one lock, so only one caller sees false and starts a scan.
            if (scanInProgress) {
                Logger.log(
                    "NearbyBeaconsScanner",
                    "isBeaconScanAlreadyInProgress",
                    "Scan for nearby beacons is already in progress."
                )

                return true
            }

            scanInProgress = true

            return false
        }
    }
}
