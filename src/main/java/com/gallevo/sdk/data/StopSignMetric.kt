package com.gallevo.sdk.data

import org.json.JSONObject

/**
 * Stop sign behaviour over a trip: how many stops were run and their details.
 */
class StopSignMetric(
    tripStartTime: Long,
    tripEndTime: Long,
    val violations: Long,
    val details: JSONObject?,
    val driverId: String
) : Metric(tripStartTime, tripEndTime)
