package com.gallevo.sdk.core;

/**
 * Kinds of driving events.
 */
public enum EventType {
  /**
   * Names form broadcast actions, so renaming one changes its action.
   */
  HardBrake,
  PhoneUse,
  Accident,
  NearAccident
}
