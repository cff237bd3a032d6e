package com.gallevo.sdk.core

/**
 * Base of the SDK's preference stores.
 */
open class GallevoBasePrefs
