package com.gallevo.sdk.data

/**
 * A metric computed over a trip.
 */
open class Metric(val tripStartTime: Long, val tripEndTime: Long)
