package com.gallevo.sdk.core;

import com.gallevo.sdk.data.GPS;

/**
 * A span of time, with the fixes at its ends when known.
 */
public class TimeWindow {
  public long start;
  public long end;
  public GPS startGps;
  public GPS endGps;

  public void setStartGps(GPS gps) {
    startGps = gps;
    // gps must not be null. The window start follows the fix timestamp.
    start = gps.timestamp;
  }
}
