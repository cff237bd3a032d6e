package com.gallevo.sdk.core;

import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;

/**
 * Base of the detectors fed with motion and location during a trip; the events they find are
 * saved in the trip data store.
 */
public abstract class MotionDetectorBase {
  protected final BluetoothDeviceStore dataStore;
  protected final long startTimestamp;
  /** Where the events come from: "background" or "foreground" collection. */
  protected final String eventSource;
  protected final String context;

  protected MotionDetectorBase(BluetoothDeviceStore dataStore, long startTimestamp,
                               boolean backgroundCollectionMode) {
    this.dataStore = dataStore;
    this.startTimestamp = startTimestamp;
    this.eventSource = backgroundCollectionMode ? "background" : "foreground";
    // context always equals eventSource: "background" or "foreground".
    this.context = eventSource;
  }

  /**
   * The hooks do nothing by default; subclasses override only the inputs they use.
   */
  public void onMotion(Motion motion) {
  }

  public void onGps(GPS gps) {
  }

  public void onTimer(long timestamp) {
  }

  public void onTripEnd(long endTimestamp) {
  }

  protected void reportEvent(Event event) {
    dataStore.saveEvent(event);
  }

  /**
   * Goes through reportEvent, so a subclass that overrides reportEvent changes both paths.
   */
  protected void emitEvent(Event event) {
    reportEvent(event);
  }
}
