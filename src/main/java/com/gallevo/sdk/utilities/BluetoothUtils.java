package com.gallevo.sdk.utilities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.gallevo.sdk.GallevoScannedBeaconInfo;
import com.gallevo.sdk.core.Beacon;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * The Bluetooth LE scanner and iBeacon parsing. An iBeacon advertises manufacturer data of the
 * manufacturer 76: 0x02 0x15, the 16 UUID bytes, major and minor (2 bytes each, big-endian) and
 * the measured power at one metre.
 */
public final class BluetoothUtils {
  public static final int MANUFACTURER_ID = 76;

  private BluetoothUtils() {
  }

  /**
   * Keeps the low 16 bits, big-endian: 0x1234 gives {0x12, 0x34}. Higher bits are dropped.
   */
  public static byte[] toBytes(int value) {
    return new byte[] {(byte) ((value >> 8) & 0xFF), (byte) (value & 0xFF)};
  }

  public static BluetoothLeScanner getBluetoothLeScanner(Context context) {
    BluetoothManager manager =
        (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    // A device without Bluetooth has no adapter. A disabled adapter also yields null.
    BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
    if (adapter == null || !adapter.isEnabled()) {
      return null;
    }
    return adapter.getBluetoothLeScanner();
  }

  public static BluetoothLeScanner getLeScanner(Context context) {
    return getBluetoothLeScanner(context);
  }

  /** The beacon in the scan result with its distance in metres, or null if it is no iBeacon. */
  public static GallevoScannedBeaconInfo parseBeacon(ScanResult result) {
    ScanRecord record = result.getScanRecord();
    byte[] data = record == null ? null : record.getManufacturerSpecificData(MANUFACTURER_ID);
    // 23 bytes = 2 prefix + 16 UUID + 2 major + 2 minor + 1 measured power.
    if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) {
      return null;
    }
    // These are the 21 bytes after the prefix. A ByteBuffer is big-endian by default, which
    // matches the advertised layout.
    ByteBuffer buffer = ByteBuffer.wrap(data, 2, 21);
    UUID uuid = new UUID(buffer.getLong(), buffer.getLong());
    // Masked so that major and minor read as unsigned, 0 to 65535.
    int major = buffer.getShort() & 0xFFFF;
    int minor = buffer.getShort() & 0xFFFF;
    // The measured power is a signed byte in dBm, so it stays negative.
    int measuredPower = data[22];
    // Power -59 and RSSI -79 give 10^((-59 + 79) / 20) = 10^1 = 10 m.
    double distance = Math.pow(10, (measuredPower - result.getRssi()) / 20.0);
    return new GallevoScannedBeaconInfo(uuid, major, minor, distance);
  }

  public static Beacon toBeacon(ScanResult result) {
    GallevoScannedBeaconInfo info = parseBeacon(result);
    return info == null ? null : new Beacon(info.getUuid(), info.getMajor(), info.getMinor());
  }
}
