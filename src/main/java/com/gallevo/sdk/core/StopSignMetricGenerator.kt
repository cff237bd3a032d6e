/*
 * Supplies the stop sign specifics to MetricGenerator: its metric name, file name prefix and a
 * StopSignMetric for each trip.
 */
package com.gallevo.sdk.core

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.gallevo.sdk.data.Metric
import com.gallevo.sdk.data.StopSignMetric

open class StopSignMetricGenerator(context: Context, database: SQLiteDatabase, private val driverId: String) :
    MetricGenerator(context, database) {

    override val metricName: String
        get() = "stop_sign"

    /**
     * Each metric spans the given trip bounds and carries this generator's driverId.
     */
    override fun createMetric(tripStartTime: Long, tripEndTime: Long): Metric {
        return StopSignMetric(
            tripStartTime,
            tripEndTime,
            0L,
            null,
            driverId
        )
    }

    override val fileNamePrefix: String
        get() = "gallevo_stop_sign_"
}
