/*
 * A bounded list that drops values from the front: with capacity 3, adding a, b, c, d leaves b, c,
 * d. values and getPoints return the live list, not a copy.
 */
package com.gallevo.sdk.utilities;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the latest {@code capacity} values, oldest first.
 */
public class CountBuffer<T> {
  private final int capacity;
  private final LinkedList<T> values = new LinkedList<>();

  public CountBuffer(int capacity, Class<T> type) {
    this.capacity = capacity;
  }

  public void add(T value) {
    values.addLast(value);
    while (values.size() > capacity) {
      values.removeFirst();
    }
  }

  public LinkedList<T> values() {
    return values;
  }

  public void addPoint(T value) {
    add(value);
  }

  public List<T> getPoints() {
    return values;
  }
}
