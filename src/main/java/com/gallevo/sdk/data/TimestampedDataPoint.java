package com.gallevo.sdk.data;

import com.gallevo.sdk.core.SdkUtils;

/**
 * A data point with a timestamp that can be uploaded.
 */
public abstract class TimestampedDataPoint extends DataPointBase {
  public long timestamp;

  @Override
  public long getTimestamp() {
    return timestamp;
  }

  /** Serialized size: eight bytes for each uploaded field. */
  public int uploadSizeBytes() {
    // Example: a class with five uploaded fields reports 40 bytes.
    return 8 * SdkUtils.getDataPointFields(getClass()).length;
  }
}
