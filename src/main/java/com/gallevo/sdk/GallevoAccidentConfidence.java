package com.gallevo.sdk;

/**
 * Confidence that a detected collision was an accident.
 */
public enum GallevoAccidentConfidence {
  /**
   * AccidentInfo parcels carry the constant's name, so renaming a constant breaks reading it back.
   */
  HIGH,
  LOW,
  INVALID
}
