/*
 * Turns SDK Event objects into the JSON payload the collision detector takes, turns payloads back
 * into events, and builds mock accident events. toCollisionPayload starts from the event's own
 * data JSON and overwrites the timestamp, place, severity, type and detector fields. toEvent reads
 * those same keys back, so a payload survives a round trip. Severity travels as
 * CollisionSeverity's integer value.
 */
package com.gallevo.sdk.utilities;

import com.gallevo.sdk.GallevoAccidentConfidence;
import com.gallevo.sdk.LocationPoint;
import com.gallevo.sdk.cdetectorlib.CCollisionEvent;
import com.gallevo.sdk.cdetectorlib.CollisionSeverity;
import com.gallevo.sdk.core.EventType;
import com.gallevo.sdk.data.Event;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Conversions between driving events and the collision detector's payload. A collision event's
 * data is that payload (JSON): its accident id, time, place, severity, type and detector, the
 * confidence number and the callback type.
 */
public final class EventUtil {
  private static final String MOCK_DETECTOR_ID = "mock_collision";

  private EventUtil() {
  }

  /**
   * Any severity other than HIGH or LOW, NONE included, maps to INVALID.
   */
  public static GallevoAccidentConfidence toConfidence(CollisionSeverity severity) {
    switch (severity) {
      case HIGH:
        return GallevoAccidentConfidence.HIGH;
      case LOW:
        return GallevoAccidentConfidence.LOW;
      default:
        return GallevoAccidentConfidence.INVALID;
    }
  }

  /** The same collision seen by the same driver always gets the same id. */
  public static String createAccidentId(long timestamp, String driverId) {
    // A name-based UUID of the string "timestamp:driverId"; for example, timestamp 5000 and driver
    // d1 hash the text 5000:d1.
    return UUID.nameUUIDFromBytes((timestamp + ":" + driverId).getBytes(StandardCharsets.UTF_8))
        .toString();
  }

  public static CCollisionEvent toCollisionEvent(Event event) {
    return new CCollisionEvent(toCollisionPayload(event));
  }

  /** A near accident with a severity above NONE follows a collision that was already seen. */
  public static boolean isSecondaryEvent(Event event) {
    return event.eventType == EventType.NearAccident
        && CollisionSeverity.fromValue(event.severity) != CollisionSeverity.NONE;
  }

  public static Event createMockEvent(long timestamp, GallevoAccidentConfidence confidence,
                                      LocationPoint location) {
    // HIGH and LOW confidence keep their level; INVALID or anything else becomes NONE.
    CollisionSeverity severity = confidence == GallevoAccidentConfidence.HIGH
        ? CollisionSeverity.HIGH
        : confidence == GallevoAccidentConfidence.LOW ? CollisionSeverity.LOW : CollisionSeverity.NONE;
    JSONObject data = new JSONObject();
    try {
      // Each mock event gets a random accident id, so two mocks with the same timestamp still
      // differ.
      data.put("accidentId", UUID.randomUUID().toString());
    } catch (JSONException e) {
      // The checked JSONException is turned into an unchecked one.
      throw new IllegalStateException(e);
    }
    // Start and end are set to the same point, since a mock accident has one location.
    return new Event.Builder(EventType.Accident, MOCK_DETECTOR_ID, timestamp, "mock")
        .setSeverity(severity.value)
        .setData(data.toString())
        .setStartLocation(location.latitude, location.longitude)
        .setEndLocation(location.latitude, location.longitude)
        .build();
  }

  public static String toCollisionPayload(Event event) {
    JSONObject payload;
    try {
      // Missing or unparsable data starts an empty object, so the payload then holds only the
      // fields put below.
      payload = event.data == null ? new JSONObject() : new JSONObject(event.data);
    } catch (JSONException e) {
      payload = new JSONObject();
    }
    try {
      payload.put("timestamp", event.timestamp)
          .put("latitude", event.latitudeStart)
          .put("longitude", event.longitudeStart)
          .put("severity", event.severity)
          .put("eventType", event.eventType.name())
          .put("detectorId", event.eventDetectorId);
    } catch (JSONException e) {
      // JSONObject rejects NaN and infinite doubles, so a non-finite latitude or longitude ends up
      // here.
      throw new IllegalArgumentException("Event location is not a number", e);
    }
    return payload.toString();
  }

  /**
   * Rebuilds the event from a serialized collision payload; a mock payload keeps the mock
   * detector id.
   */
  public static Event toEvent(String serialized, boolean mock) {
    try {
      JSONObject payload = new JSONObject(serialized);
      // Without a detectorId key, a non-mock payload falls back to sdk_collision.
      String detectorId = mock ? MOCK_DETECTOR_ID : payload.optString("detectorId", "sdk_collision");
      // eventType must name an EventType constant, or valueOf throws its own
      // IllegalArgumentException. A missing severity reads as 0, and a missing latitude or
      // longitude reads as NaN, because the opt getters fall back to those.
      return new Event.Builder(EventType.valueOf(payload.getString("eventType")), detectorId,
          payload.getLong("timestamp"), mock ? "mock" : "sdk")
          .setSeverity(payload.optInt("severity"))
          .setData(serialized)
          .setStartLocation(payload.optDouble("latitude"), payload.optDouble("longitude"))
          .setEndLocation(payload.optDouble("latitude"), payload.optDouble("longitude"))
          .build();
    } catch (JSONException e) {
      // A malformed string, or a missing eventType or timestamp, ends up here, with the payload in
      // the message.
      throw new IllegalArgumentException("Not a collision payload: " + serialized, e);
    }
  }
}
