/*
 * Maps wire numbers to log levels; findByValue returns null for anything but 1 or 2, such as 0.
 */
package com.gallevo.sdk.core;

/**
 * Log verbosity of the SDK.
 */
public enum LogLevel {
  Debug(1),
  Info(2);

  public final int value;

  LogLevel(int value) {
    this.value = value;
  }

  public static LogLevel findByValue(int value) {
    for (LogLevel item : values()) {
      if (item.value == value) {
        return item;
      }
    }
    return null;
  }
}
