/*
 * Maps detection modes to their wire numbers; findByValue returns null for any number but 1.
 */
package com.gallevo.sdk.core;

/**
 * Ways drives may be detected.
 */
public enum DetectionMode {
  Default(1);

  public final int value;

  DetectionMode(int value) {
    this.value = value;
  }

  public static DetectionMode findByValue(int value) {
    for (DetectionMode item : values()) {
      if (item.value == value) {
        return item;
      }
    }
    return null;
  }
}
