package com.gallevo.sdk.cdetectorlib;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the collision event of the native collision detector library (cdetectorlib), a
 * device-side part. It keeps the detector's payload as JSON: the collision fields plus the
 * confidence number (-1 unset, 0 invalid) and the callback type.
 */
public class CCollisionEvent {

  public enum CallbackType {
    UNKNOWN,
    FIRST,
    SECOND,
    THIRD
  }

  private final JSONObject payload;

  /**
   * A null or malformed payload gives an empty object, so every getter falls back to its default.
   */
  public CCollisionEvent(String payload) {
    JSONObject parsed;
    try {
      parsed = payload == null ? new JSONObject() : new JSONObject(payload);
    } catch (JSONException e) {
      parsed = new JSONObject();
    }
    this.payload = parsed;
  }

  public short getConfidenceNumber() {
    // The stored int is narrowed to a short, e.g. 70000 reads back as 4464.
    return (short) payload.optInt("confidenceNumber", -1);
  }

  public void setConfidenceNumber(short confidenceNumber) {
    put("confidenceNumber", confidenceNumber);
  }

  public CallbackType getCallbackType() {
    // A stored name outside CallbackType makes valueOf throw IllegalArgumentException.
    return CallbackType.valueOf(payload.optString("callbackType", CallbackType.UNKNOWN.name()));
  }

  public void setCallbackType(CallbackType callbackType) {
    put("callbackType", callbackType.name());
  }

  public String serialize() {
    return payload.toString();
  }

  private void put(String key, Object value) {
    try {
      payload.put(key, value);
    } catch (JSONException e) {
      // org.json rejects a null key or a non-finite number. That error surfaces here unchecked.
      throw new IllegalArgumentException(key, e);
    }
  }
}
