package com.gallevo.sdk;

/**
 * A vehicle of the driver and the Bluetooth address of its stereo.
 */
public final class GallevoVehicleInfo {
  /**
   * Both fields are final, so build a new instance to change the address.
   */
  private final String vehicleId;
  private final String bluetoothAddress;

  public GallevoVehicleInfo(String vehicleId, String bluetoothAddress) {
    this.vehicleId = vehicleId;
    this.bluetoothAddress = bluetoothAddress;
  }

  public String getVehicleId() {
    return vehicleId;
  }

  public String getBluetoothAddress() {
    return bluetoothAddress;
  }
}
