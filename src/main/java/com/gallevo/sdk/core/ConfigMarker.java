package com.gallevo.sdk.core;

/**
 * Marker interface without members.
 */
public interface ConfigMarker {
}
