package com.gallevo.sdk.core;

/**
 * The managers that run during a drive.
 */
public class ManagerContainer {
  private final VehicleTagging vehicleTagger;

  /**
   * Package-private, so only this package creates containers.
   */
  ManagerContainer(VehicleTagging vehicleTagger) {
    this.vehicleTagger = vehicleTagger;
  }

  public VehicleTagging getVehicleTagger() {
    return vehicleTagger;
  }
}
