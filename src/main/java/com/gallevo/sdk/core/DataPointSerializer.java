/*
 * Turns a list of timestamped points into one byte array by writing each point's data fields in
 * name order, with no separators or counts, so a reader must know each point's class to split the
 * bytes.
 */
package com.gallevo.sdk.core;

import com.gallevo.sdk.data.TimestampedDataPoint;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Writes data points one after the other, each as its uploaded fields in name order, big-endian:
 * numbers as 8-byte long or double, booleans and ints as 8-byte longs, strings as UTF.
 */
public class DataPointSerializer {

  public byte[] serialize(List<? extends TimestampedDataPoint> points) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    try {
      for (TimestampedDataPoint point : points) {
        Field[] fields = SdkUtils.getDataPointFields(point.getClass());
        // Sorting by name fixes the order, whatever order the field list arrives in.
        Arrays.sort(fields, new Comparator<Field>() {
          @Override
          public int compare(Field a, Field b) {
            return a.getName().compareTo(b.getName());
          }
        });
        for (Field field : fields) {
          // Needed to read private fields; a failure to read ends in the IllegalStateException
          // below.
          field.setAccessible(true);
          Object value = field.get(point);
          if (value instanceof Double || value instanceof Float) {
            out.writeDouble(((Number) value).doubleValue());
          } else if (value instanceof Number) {
            out.writeLong(((Number) value).longValue());
          } else if (value instanceof Boolean) {
            out.writeLong((Boolean) value ? 1 : 0);
          } else {
            // A null of any type, numeric included, is written as an empty UTF string; writeUTF
            // fails on strings over 65535 encoded bytes, which also ends in the
            // IllegalStateException.
            out.writeUTF(value == null ? "" : value.toString());
          }
        }
      }
    } catch (IOException | IllegalAccessException e) {
      throw new IllegalStateException("Cannot serialize data points", e);
    }
    return bytes.toByteArray();
  }
}
