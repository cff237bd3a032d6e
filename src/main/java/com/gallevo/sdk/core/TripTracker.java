package com.gallevo.sdk.core;

/**
 * Follows the smoothed rotation rate of the phone and closes a window each time a stretch with
 * all three axes above the threshold ends.
 */
public class TripTracker {
  private static final double THRESHOLD = 0.2;
  private TimeWindow open;
  private TimeWindow closed;

  public void update(long timestamp, double x, double y, double z) {
    // All three axes must be strictly above 0.2, so a reading of exactly 0.2 ends a stretch.
    if (x > THRESHOLD && y > THRESHOLD && z > THRESHOLD) {
      if (open == null) {
        open = new TimeWindow();
        open.start = timestamp;
      }
      // Samples above the threshold at 100, 120 and 140 followed by one below at 160 close a
      // window spanning 100 to 140.
      open.end = timestamp;
    } else if (open != null) {
      // Each close replaces the previous window, so only the latest one is kept.
      closed = open;
      open = null;
    }
  }

  /** The last closed window, or null before the first one closes. */
  public TimeWindow getWindow() {
    return closed;
  }

  public void finish() {
    // Closes a window still open when samples stop, so its last stretch is not lost.
    if (open != null) {
      closed = open;
      open = null;
    }
  }
}
