package com.gallevo.sdk.core;

import android.content.Context;
import android.content.pm.PackageManager;

import com.gallevo.sdk.GallevoEventType;

import java.util.EnumMap;
import java.util.Map;

/**
 * Which events the device supports, and the local broadcast action of each event type.
 */
public final class EventSupportHelper {

  private EventSupportHelper() {
  }

  /** Collision detection needs an accelerometer and a gyroscope. */
  public static Map<GallevoEventType, Boolean> getEventSupportForDevice(Context context) {
    PackageManager packageManager = context.getPackageManager();
    Map<GallevoEventType, Boolean> support = new EnumMap<>(GallevoEventType.class);
    // Only collision is put in the map. Other event types are absent rather than false.
    support.put(GallevoEventType.COLLISION,
        packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)
            && packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE));
    return support;
  }

  public static String getBroadcastAction(EventType eventType) {
    // Built from the enum name, so renaming a constant changes its action, e.g.
    // com.gallevo.sdk.event.HardBrake.
    return "com.gallevo.sdk.event." + eventType.name();
  }
}
