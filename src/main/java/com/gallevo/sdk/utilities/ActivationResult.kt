package com.gallevo.sdk.utilities

/**
 * Outcome of activating the SDK key: on success the SDK config to store.
 */
class ActivationResult(
    val success: Boolean,
    val resultCode: ResultCode,
    val configBytes: ByteArray?
)
