package com.gallevo.sdk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A recorded trip; its timestamp (the start) is the drive id.
 */
public class Trip implements DataPoint {
  public long timestamp;
  /**
   * Stays -1 while the trip is open; DriveInfoManager returns nothing for a negative end.
   */
  public long endTimestamp = -1;
  public double distanceMeters;
  public String driverId;
  public String trackingId;
  public int insurancePeriod;
  public final List<TagInfo> tags = new ArrayList<>();

  @Override
  public long getTimestamp() {
    return timestamp;
  }
}
