package com.gallevo.sdk.data;

/**
 * Root of the uploadable data points; the fields of its subclasses are what gets uploaded.
 */
public abstract class DataPointBase implements DataPoint {
}
