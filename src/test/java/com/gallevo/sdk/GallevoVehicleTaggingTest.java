/*
 * Checks that during a period-2 drive, a BLE scan result whose beacon matches a stored association
 * sets the connected vehicle. Stopping the period must then write that vehicle into the trip's
 * tags and clear it. Setup stores the beacon UUID and two associations. The test hands the SDK's
 * BeaconReceiver an intent it builds by hand, and reads the finished Trip back from
 * BluetoothDeviceStore.
 */
package com.gallevo.sdk;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;

import com.gallevo.sdk.core.BeaconVehicleAssociation;
import com.gallevo.sdk.core.BluetoothDeviceStore;
import com.gallevo.sdk.core.GallevoSharedPreferences;
import com.gallevo.sdk.data.TagInfo;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.insurance.GallevoInsurance;
import com.gallevo.sdk.receiver.BeaconReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A beacon of an associated vehicle seen during a drive tags the drive with the vehicle. */
@RunWith(RobolectricTestRunner.class)
public class GallevoVehicleTaggingTest {
  /**
   * Only advertisements carrying this UUID can match, and beacon() writes it into every result.
   */
  private static final UUID BEACON_UUID = UUID.fromString("f7826da6-4fa2-4e98-8024-bc5b71e0893e");
  private final Application app = SdkTestSupport.app();

  @Before
  public void setUp() throws Exception {
    SdkTestSupport.reset();
    // Permissions and an enabled adapter are set before setup, so the drive below can open the
    // scan that the test checks for.
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH,
        Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_SCAN);
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    SdkTestSupport.setup(app, null);
    GallevoSharedPreferences prefs = GallevoSharedPreferences.getInstance(app);
    prefs.setBeaconUuid(BEACON_UUID);
    // Both vehicles share major 7 and differ by minor: 12 is van-9 and 13 is van-10.
    prefs.setBeaconInfoList(Arrays.asList(new BeaconVehicleAssociation(7, 12, "van-9"),
        new BeaconVehicleAssociation(7, 13, "van-10")));
  }

  @Test
  public void aScannedVehicleBeaconTagsTheDrive() {
    GallevoInsurance.startDriveWithPeriod2(app, "42", result -> { });
    SdkTestSupport.idle();

    BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
    // Starting period 2 is expected to open exactly one BLE scan.
    assertEquals(1, shadowOf(scanner).getActiveScans().size());
    // The receiver is called directly. Beacon (7, 99) matches no association, and (7, 12) matches
    // van-9, which must win.
    new BeaconReceiver().onReceive(app, scanResults(beacon(7, 99), beacon(7, 12)));
    GallevoSharedPreferences prefs = GallevoSharedPreferences.getInstance(app);
    assertEquals("van-9", prefs.getConnectedBeaconVehicleId());

    GallevoInsurance.stopPeriod(app, result -> { });
    SdkTestSupport.idle();
    // Takes the first stored Trip over the whole time range.
    Trip trip = BluetoothDeviceStore.getInstance().query(Trip.class, 0, Long.MAX_VALUE, -1).get(0);
    // The tags must come in this order: the vehicle id, then the flag that a beacon set it.
    assertEquals(Arrays.asList(new TagInfo("com.gallevo.sdk.vehicleId", "van-9"),
        new TagInfo("com.gallevo.sdk.isTaggedByBeacon", "true")), trip.tags);
    // Stopping the period also clears the connected vehicle.
    assertNull(prefs.getConnectedBeaconVehicleId());
  }

  private static Intent scanResults(ScanResult... results) {
    // Builds the extras that a scan delivers by intent: a callback type and an ArrayList of
    // ScanResults.
    return new Intent().putExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, 1)
        .putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT,
            new ArrayList<>(Arrays.asList(results)));
  }

  private static ScanResult beacon(int major, int minor) {
    // The 27 bytes are exactly what is put: six single header bytes, the UUID as two longs, major
    // and minor as shorts, and one last byte.
    ByteBuffer advertisement = ByteBuffer.allocate(27);
    // ByteBuffer writes big-endian by default, so the UUID goes out most significant half first.
    advertisement.put((byte) 26).put((byte) 0xFF).put((byte) 0x4C).put((byte) 0x00)
        .put((byte) 0x02).put((byte) 0x15)
        .putLong(BEACON_UUID.getMostSignificantBits()).putLong(BEACON_UUID.getLeastSignificantBits())
        .putShort((short) major).putShort((short) minor).put((byte) -59);
    // Every result comes from the same device address, and only the advertised major and minor
    // differ.
    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
    // The record is parsed from the bytes, -65 is the RSSI and 0 is the timestamp.
    return new ScanResult(device, ScanRecord.parseFromBytes(advertisement.array()), -65, 0);
  }
}
