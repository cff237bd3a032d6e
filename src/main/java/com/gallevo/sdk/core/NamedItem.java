package com.gallevo.sdk.core;

/**
 * A named field of an event schema.
 */
public final class NamedItem {
  /**
   * The constructor does no check; any string, null included, is kept.
   */
  public final String name;

  public NamedItem(String name) {
    this.name = name;
  }
}
