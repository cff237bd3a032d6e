package com.gallevo.sdk.core;

/**
 * The vehicle type the driver drives now.
 */
public enum VehicleType {
  /**
   * The only constant, so code switching on this type covers just Car.
   */
  Car
}
