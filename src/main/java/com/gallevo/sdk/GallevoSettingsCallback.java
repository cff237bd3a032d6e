package com.gallevo.sdk;

/**
 * Receives the current settings, or null when the SDK is not set up.
 */
public interface GallevoSettingsCallback {
  /**
   * Null-check settings before reading the permission flags.
   */
  void onComplete(GallevoSettings settings);
}
