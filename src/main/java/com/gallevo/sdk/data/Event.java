/*
 * Records one driving event, built through a Builder that fills type, detector id, start time and
 * source up front and the optional fields by chained setters. It is Serializable and exposes its
 * start timestamp through DataPoint.
 */
package com.gallevo.sdk.data;

import com.gallevo.sdk.core.EventType;

import java.io.Serializable;

/**
 * A driving event found by a detector: its type, detector, start and end time and place, severity
 * and a JSON payload.
 */
public class Event implements DataPoint, Serializable {
  public EventType eventType;
  public String eventDetectorId;
  public String eventSource;
  public long timestamp;
  public long timestampEnd;
  public double latitudeStart;
  public double longitudeStart;
  public double latitudeEnd;
  public double longitudeEnd;
  public int severity;
  public String data;

  @Override
  public long getTimestamp() {
    return timestamp;
  }

  @Override
  public String toString() {
    return eventType + "(" + eventDetectorId + ") at " + timestamp + " severity " + severity;
  }

  public static class Builder {
    private final Event event = new Event();

    public Builder(EventType eventType, String eventDetectorId, long timestamp, String source) {
      event.eventType = eventType;
      event.eventDetectorId = eventDetectorId;
      event.timestamp = timestamp;
      // The end time starts equal to the start, so an event with no setTimestampEnd call covers a
      // single instant.
      event.timestampEnd = timestamp;
      event.eventSource = source;
    }

    public Builder setData(String data) {
      event.data = data;
      return this;
    }

    public Builder setSeverity(int severity) {
      event.severity = severity;
      return this;
    }

    public Builder setStartLocation(double latitude, double longitude) {
      event.latitudeStart = latitude;
      event.longitudeStart = longitude;
      return this;
    }

    public Builder setEndLocation(double latitude, double longitude) {
      event.latitudeEnd = latitude;
      event.longitudeEnd = longitude;
      return this;
    }

    public Builder setTimestampEnd(long timestampEnd) {
      event.timestampEnd = timestampEnd;
      return this;
    }

    /**
     * Returns the builder's one Event, not a copy, so setters called after build still change that
     * object.
     */
    public Event build() {
      return event;
    }
  }
}
