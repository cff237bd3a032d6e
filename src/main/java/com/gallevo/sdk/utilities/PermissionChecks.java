package com.gallevo.sdk.utilities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.gallevo.sdk.core.GallevoImpl;

/**
 * Runtime permission and platform level checks.
 */
public final class PermissionChecks {

  private PermissionChecks() {
  }

  public static boolean hasPermission(Context context, String permission) {
    return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
  }

  public static boolean hasActivityPermission(Context context) {
    // Before API 29 activity recognition is not a runtime permission, so it counts as granted.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
        || hasPermission(context, Manifest.permission.ACTIVITY_RECOGNITION);
  }

  public static boolean isLocationGranted(Context context) {
    // Only fine location counts. Coarse location alone reads as not granted.
    return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
  }

  /** LocationManager.isLocationEnabled exists from API 28. */
  public static boolean isLocationSettingsCheckAvailable() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
  }

  /** Scans delivered to a PendingIntent exist from API 26. */
  public static boolean canScanBeacons() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
  }

  public static boolean canCheckPowerSaveMode() {
    // PowerManager.isPowerSaveMode exists from API 21.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
  }

  /** Foreground services with a notification channel, API 26 and later. */
  public static boolean isSupported() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
  }

  /**
   * Whether the running SDK may use Bluetooth: BLUETOOTH and BLUETOOTH_ADMIN, and from API 31
   * BLUETOOTH_SCAN.
   */
  public static boolean hasBluetoothPermissions() {
    // When no SDK instance is running, this reads as no permission.
    GallevoImpl impl = GallevoImpl.getCurrentImpl();
    if (impl == null) {
      return false;
    }
    Context context = impl.getContext();
    // BLUETOOTH_SCAN is checked only from API 31, where it is a runtime permission.
    return hasPermission(context, Manifest.permission.BLUETOOTH)
        && hasPermission(context, Manifest.permission.BLUETOOTH_ADMIN)
        && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
            || hasPermission(context, Manifest.permission.BLUETOOTH_SCAN));
  }
}
