package com.gallevo.sdk.data;

/**
 * A location fix taken at a high rate around an event.
 */
public class HighFreqGps extends GPS {
}
