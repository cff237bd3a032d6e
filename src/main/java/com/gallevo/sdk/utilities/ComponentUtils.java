package com.gallevo.sdk.utilities;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.gallevo.sdk.services.FileUploaderService;
import com.gallevo.sdk.services.TripService;

/**
 * Reads from the package manager whether the SDK's services are declared and enabled.
 */
public final class ComponentUtils {

  private ComponentUtils() {
  }

  /** Whether the trip service is declared in the manifest. */
  public static boolean isAvailable(Context context) {
    return isDeclared(context, TripService.class);
  }

  public static boolean isTripServiceEnabled(Context context) {
    return isEnabled(context, TripService.class);
  }

  /** Uploads are off when the manifest leaves out or disables the file uploader service. */
  public static boolean isUploadDisabled(Context context) {
    return !isEnabled(context, FileUploaderService.class);
  }

  private static boolean isDeclared(Context context, Class<?> service) {
    try {
      // NameNotFoundException means the service is not declared.
      context.getPackageManager().getServiceInfo(new ComponentName(context, service), 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  private static boolean isEnabled(Context context, Class<?> service) {
    if (!isDeclared(context, service)) {
      return false;
    }
    int state = context.getPackageManager()
        .getComponentEnabledSetting(new ComponentName(context, service));
    // A service left at its default state counts as enabled. Only an explicit DISABLED setting
    // turns it off.
    return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
  }
}
