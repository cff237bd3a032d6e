/*
 * Maps a data point class to its DataPointType by exact class identity, so a subclass of GPS,
 * HighFreqGps or Motion, or any other class, yields null.
 */
package com.gallevo.sdk.utilities;

import com.gallevo.sdk.core.DataPointType;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;

/**
 * The upload type of each data point class.
 */
public final class DataPointTypes {

  private DataPointTypes() {
  }

  public static DataPointType getType(Class<?> pointClass) {
    if (pointClass == GPS.class) {
      return DataPointType.Gps;
    } else if (pointClass == HighFreqGps.class) {
      return DataPointType.HighFreqGps;
    } else if (pointClass == Motion.class) {
      return DataPointType.Motion;
    }
    return null;
  }
}
