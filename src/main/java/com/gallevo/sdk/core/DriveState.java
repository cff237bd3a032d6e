package com.gallevo.sdk.core;

/**
 * MAYBE_IN_DRIVE until a drive is confirmed, IN_DRIVE once it is.
 */
public enum DriveState {
  MAYBE_IN_DRIVE,
  IN_DRIVE
}
