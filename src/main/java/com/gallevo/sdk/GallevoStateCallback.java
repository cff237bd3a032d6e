package com.gallevo.sdk;

/**
 * Receives the current state, or null when the SDK is not set up.
 */
public interface GallevoStateCallback {
  /**
   * Null-check state before reading its fields.
   */
  void onComplete(GallevoState state);
}
