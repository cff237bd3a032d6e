package com.gallevo.sdk.data

/**
 * A key and value attached to a drive.
 */
data class TagInfo(val key: String, val value: String)
