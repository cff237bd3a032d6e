package com.gallevo.sdk.data

/**
 * A drive callback kept until the application has received it.
 */
data class TripCallback(val tripTimestamp: Long, val data: String, val callbackType: DriveEventType)
