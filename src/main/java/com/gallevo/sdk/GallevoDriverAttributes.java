/*
 * Keeps the driver's alias and vehicle type and converts them to and from JSON.
 * GallevoConfiguration uses these conversions to store the attributes under its own
 * driverAttributes key.
 */
package com.gallevo.sdk;

import org.json.JSONObject;

/**
 * Describes the driver to the SDK: an alias and the vehicle type.
 */
public final class GallevoDriverAttributes {
  private String alias;
  private GallevoVehicleType vehicleType;

  public void setAlias(String alias) {
    this.alias = alias;
  }

  public String getAlias() {
    return alias;
  }

  public void setVehicleType(GallevoVehicleType vehicleType) {
    this.vehicleType = vehicleType;
  }

  public GallevoVehicleType getVehicleType() {
    return vehicleType;
  }

  JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      // putOpt skips null values, so an unset alias or vehicle type leaves its key out. fromJson
      // then reads the missing key back as null through its null fallback.
      json.putOpt("alias", alias);
      json.putOpt("vehicleType", vehicleType == null ? null : vehicleType.name());
    } catch (org.json.JSONException ignored) {
      // only string values are put
    }
    return json;
  }

  static GallevoDriverAttributes fromJson(JSONObject json) {
    GallevoDriverAttributes attributes = new GallevoDriverAttributes();
    attributes.alias = json.optString("alias", null);
    String vehicleType = json.optString("vehicleType", null);
    // valueOf throws IllegalArgumentException when the stored name is not a GallevoVehicleType
    // constant.
    attributes.vehicleType = vehicleType == null ? null : GallevoVehicleType.valueOf(vehicleType);
    return attributes;
  }
}
