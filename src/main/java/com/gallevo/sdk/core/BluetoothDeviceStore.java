package com.gallevo.sdk.core;

import com.gallevo.sdk.data.AccidentMotion;
import com.gallevo.sdk.data.AccidentRawAccelerometer;
import com.gallevo.sdk.data.DataPoint;
import com.gallevo.sdk.data.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The trip data of the process: every recorded point (fixes, motion, events, trips, Bluetooth
 * sessions) by type in time order, and the upload watermarks.
 */
public class BluetoothDeviceStore {

  public enum SortOrder {
    ASC,
    DESC
  }

  /** Timestamp of the last uploaded point of each type, and of the last uploaded trip. */
  public static class Watermarks {
    public long tripWatermark = -1;
    /**
     * One watermark per type, read as -1 when nothing of that type has been uploaded.
     */
    final Map<Class<?>, Long> uploaded = new HashMap<>();

    public synchronized long get(Class<?> type) {
      Long value = uploaded.get(type);
      return value == null ? -1 : value;
    }

    public synchronized void set(Class<?> type, long timestamp) {
      uploaded.put(type, timestamp);
    }
  }

  private static BluetoothDeviceStore instance;

  private final Map<Class<?>, List<DataPoint>> points = new HashMap<>();
  private final Watermarks watermarks = new Watermarks();
  private boolean accidentSaved;

  /**
   * Lazily created under the class lock, so all callers share one store.
   */
  public static synchronized BluetoothDeviceStore getInstance() {
    if (instance == null) {
      instance = new BluetoothDeviceStore();
    }
    return instance;
  }

  /** Inserts the point in time order after any points with the same timestamp. */
  public synchronized void save(DataPoint point) {
    if (point == null) {
      return;
    }
    // Keyed by runtime class, so a subclass is stored and queried apart from its parent type.
    List<DataPoint> list = points.get(point.getClass());
    if (list == null) {
      list = new ArrayList<>();
      points.put(point.getClass(), list);
    }
    // Scans back from the end, so points arriving in time order append without a search. For
    // timestamps 10, 20, 20, 30, a new 20 goes after both 20s and before 30.
    int index = list.size();
    while (index > 0 && list.get(index - 1).getTimestamp() > point.getTimestamp()) {
      index--;
    }
    list.add(index, point);
  }

  public void saveEvent(Event event) {
    save(event);
  }

  /** Saves a confirmed collision, whose payload carries the callbacks sent for it. */
  public void saveEventWithCallbacks(Event event) {
    save(event);
  }

  public void saveRawAccelerometer(AccidentRawAccelerometer point) {
    save(point);
  }

  public void saveMotion(AccidentMotion point) {
    save(point);
  }

  public synchronized void markAccidentSaved(boolean saved) {
    accidentSaved = saved;
  }

  public synchronized boolean isAccidentSaved() {
    return accidentSaved;
  }

  public <T> ArrayList<T> query(Class<T> type, long from, long to, int limit) {
    return query(type, from, to, limit, SortOrder.ASC);
  }

  /**
   * Points of exactly this type with from <= timestamp <= to, at most limit of them (-1 for all),
   * oldest first or, with DESC, newest first.
   */
  @SuppressWarnings("unchecked")
  public synchronized <T> ArrayList<T> query(Class<T> type, long from, long to, int limit,
                                             SortOrder order) {
    ArrayList<T> result = new ArrayList<>();
    List<DataPoint> list = points.get(type);
    if (list == null) {
      return result;
    }
    // Works on a copy, so reversing for DESC leaves the stored list ascending.
    List<DataPoint> ordered = new ArrayList<>(list);
    if (order == SortOrder.DESC) {
      Collections.reverse(ordered);
    }
    for (DataPoint point : ordered) {
      // Both bounds are inclusive: a range from 100 to 200 keeps points at 100 and at 200.
      if (point.getTimestamp() >= from && point.getTimestamp() <= to) {
        result.add((T) point);
        if (limit >= 0 && result.size() >= limit) {
          break;
        }
      }
    }
    return result;
  }

  /** Drops the points of this type older than the timestamp; returns how many. */
  public synchronized int deleteBefore(Class<?> type, long timestamp) {
    List<DataPoint> list = points.get(type);
    int deleted = 0;
    if (list != null) {
      for (Iterator<DataPoint> it = list.iterator(); it.hasNext(); ) {
        // Strictly older only, so a point at exactly the timestamp stays.
        if (it.next().getTimestamp() < timestamp) {
          it.remove();
          deleted++;
        }
      }
    }
    return deleted;
  }

  public Watermarks getWatermarks() {
    return watermarks;
  }

  /**
   * Resets the watermarks too, so every point saved afterwards counts as not uploaded.
   */
  public synchronized void clear() {
    points.clear();
    watermarks.tripWatermark = -1;
    watermarks.uploaded.clear();
    accidentSaved = false;
  }
}
