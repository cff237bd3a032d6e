/*
 * Holds the setup the SDK runs with and converts it to and from JSON. toJson writes each field
 * under a key, and the JSONObject constructor reads the same keys back, so the two must change
 * together. sdkKey and driverId are fixed at construction, while the attributes, the detection
 * mode and the multiple-accident flag can be replaced through setters.
 */
package com.gallevo.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the SDK is set up with: the SDK key, the driver id, the driver's attributes and the drive
 * detection mode. It is stored as JSON between runs.
 */
public final class GallevoConfiguration {
  private final String sdkKey;
  private final String driverId;
  private GallevoDriverAttributes driverAttributes = new GallevoDriverAttributes();
  private GallevoDriveDetectionMode driveDetectionMode = GallevoDriveDetectionMode.AUTO_ON;
  private boolean implementsMultipleAccidentCallbacks;

  public GallevoConfiguration(String sdkKey, String driverId) {
    this.sdkKey = sdkKey;
    this.driverId = driverId;
  }

  public GallevoConfiguration(JSONObject json) throws JSONException {
    // getString throws JSONException when sdkKey or driverId is missing. toJson leaves out any key
    // whose value is null, so a configuration built with a null key or driver id cannot be read
    // back from its own JSON.
    this(json.getString("sdkKey"), json.getString("driverId"));
    driverAttributes = GallevoDriverAttributes.fromJson(json.getJSONObject("driverAttributes"));
    // valueOf throws IllegalArgumentException for any name that is not a GallevoDriveDetectionMode
    // constant.
    driveDetectionMode = GallevoDriveDetectionMode.valueOf(json.getString("driveDetectionMode"));
    // optBoolean gives false when the key is absent, so JSON that lacks this key still loads.
    implementsMultipleAccidentCallbacks = json.optBoolean("implementsMultipleAccidentCallbacks");
  }

  public JSONObject toJson() {
    try {
      return new JSONObject()
          .put("sdkKey", sdkKey)
          .put("driverId", driverId)
          .put("driverAttributes", driverAttributes.toJson())
          .put("driveDetectionMode", driveDetectionMode.name())
          .put("implementsMultipleAccidentCallbacks", implementsMultipleAccidentCallbacks);
    } catch (JSONException e) {
      // Any JSONException makes toJson return null, so callers must handle a null result.
      return null;
    }
  }

  public String getSdkKey() {
    return sdkKey;
  }

  public String getDriverId() {
    return driverId;
  }

  public GallevoDriverAttributes getDriverAttributes() {
    return driverAttributes;
  }

  public void setDriverAttributes(GallevoDriverAttributes driverAttributes) {
    this.driverAttributes = driverAttributes;
  }

  public GallevoDriveDetectionMode getGallevoDriveDetectionMode() {
    return driveDetectionMode;
  }

  public void setDriveDetectionMode(GallevoDriveDetectionMode driveDetectionMode) {
    this.driveDetectionMode = driveDetectionMode;
  }

  public boolean getImplementsMultipleAccidentCallbacks() {
    return implementsMultipleAccidentCallbacks;
  }

  public void setImplementsMultipleAccidentCallbacks(boolean implementsMultipleAccidentCallbacks) {
    this.implementsMultipleAccidentCallbacks = implementsMultipleAccidentCallbacks;
  }
}
