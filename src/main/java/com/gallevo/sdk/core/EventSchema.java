package com.gallevo.sdk.core;

import java.util.List;

/**
 * The named fields of an event.
 */
public final class EventSchema {
  public final List<NamedItem> items;

  public EventSchema(List<NamedItem> items) {
    // The list is kept as given, not copied.
    this.items = items;
  }
}
