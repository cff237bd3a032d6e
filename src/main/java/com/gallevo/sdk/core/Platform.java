package com.gallevo.sdk.core;

/**
 * Platform a payload comes from.
 */
public enum Platform {
  android(1);

  public final int value;

  Platform(int value) {
    this.value = value;
  }

  public static Platform findByValue(int value) {
    for (Platform item : values()) {
      if (item.value == value) {
        return item;
      }
    }
    // Only 1 is known; any other number gives null.
    return null;
  }
}
