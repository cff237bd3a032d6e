/*
 * Walks the stored points of one type between two inclusive times, querying the store one window
 * at a time so only one page is held. hasNext loads windows lazily and skips empty ones, and next
 * only reads from the loaded page; size is counted once, at construction, over the whole range.
 */
package com.gallevo.sdk.core;

import com.gallevo.sdk.data.DataPoint;

import java.util.ArrayList;
import java.util.NoSuchElementException;

/**
 * Iterates over the stored points of one type between two times, reading one page of
 * {@code stepMillis} at a time.
 */
public class DataIterator<T extends DataPoint> {
  private final BluetoothDeviceStore store;
  private final Class<T> type;
  private final long to;
  private final long stepMillis;
  private long pageStart;
  private ArrayList<T> page = new ArrayList<>();
  private int index;
  private final int size;

  public DataIterator(BluetoothDeviceStore store, Class<T> type, long from, long to,
                      long stepMillis) {
    this.store = store;
    this.type = type;
    this.to = to;
    this.stepMillis = Math.max(1, stepMillis);
    this.pageStart = from;
    this.size = store.query(type, from, to, -1).size();
  }

  public boolean hasNext() {
    // From 0 to 2500 with step 1000, the windows are 0–999, 1000–1999 and 2000–2500.
    while (index >= page.size() && pageStart <= to) {
      long pageEnd = Math.min(to, pageStart + stepMillis - 1);
      page = store.query(type, pageStart, pageEnd, -1);
      index = 0;
      pageStart = pageEnd + 1;
    }
    return index < page.size();
  }

  public T next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    return page.get(index++);
  }

  public int size() {
    return size;
  }
}
