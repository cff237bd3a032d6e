package com.gallevo.sdk;

/**
 * Event types whose support depends on the device.
 */
public enum GallevoEventType {
  COLLISION
}
