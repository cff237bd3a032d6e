package com.gallevo.sdk.core;

/**
 * Insurance periods of a ride-hailing driver, numbered 1 to 3.
 */
public enum InsurancePeriod {
  Period1(1),
  Period2(2),
  Period3(3);

  /**
   * The period number, 1 to 3, matching the constant's name.
   */
  public final int value;

  InsurancePeriod(int value) {
    this.value = value;
  }
}
