package com.gallevo.sdk.core

import java.util.UUID

/**
 * An iBeacon seen in a scan.
 */
data class Beacon(val uuid: UUID, val major: Int, val minor: Int)
