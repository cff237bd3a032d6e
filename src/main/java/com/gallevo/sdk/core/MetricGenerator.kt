/*
 * Subclasses give a metric name and a file prefix, and build a Metric for one trip's start and end
 * times from the given database.
 */
package com.gallevo.sdk.core

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.gallevo.sdk.data.Metric

/**
 * Builds a per-trip metric from the trip's data.
 */
abstract class MetricGenerator(protected val context: Context, protected val database: SQLiteDatabase) {
    abstract val metricName: String
    abstract val fileNamePrefix: String
    abstract fun createMetric(tripStartTime: Long, tripEndTime: Long): Metric
}
