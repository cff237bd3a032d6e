/*
 * Immutable record of what triggered a possible drive, optionally with the previous and recognized
 * activities and an activity type label.
 */
package com.gallevo.sdk.core;

import com.gallevo.sdk.data.RecognizedActivity;

/**
 * A detection of a possible drive, with the activities that led to it when activity recognition
 * found it.
 */
public class DetectionEvent {
  private final DetectionSource source;
  private final RecognizedActivity previousActivity;
  private final RecognizedActivity recognizedActivity;
  private final String activityType;

  /**
   * Leaves both activities and the type null, so toString prints only the source.
   */
  public DetectionEvent(DetectionSource source) {
    this(source, null, null, null);
  }

  public DetectionEvent(DetectionSource source, RecognizedActivity previousActivity,
                        RecognizedActivity recognizedActivity, String activityType) {
    this.source = source;
    this.previousActivity = previousActivity;
    this.recognizedActivity = recognizedActivity;
    this.activityType = activityType;
  }

  public DetectionSource getSource() {
    return source;
  }

  public RecognizedActivity getRecognizedActivity() {
    return recognizedActivity;
  }

  @Override
  public String toString() {
    // For example, ActivityInVehicle with type x prints "ActivityInVehicle (x)"; without a type it
    // prints just "ActivityInVehicle".
    return source + (activityType == null ? "" : " (" + activityType + ")");
  }
}
