package com.gallevo.sdk.core

import android.content.Intent
import org.json.JSONObject

/**
 * Builds a metric from the SDK intents named in eventNames.
 */
abstract class IntentMetricGenerator {
    abstract val metricType: MetricType
    /**
     * The intent names this generator handles, each delivered through onIntent.
     */
    abstract val eventNames: List<String>
    abstract fun onIntent(intent: Intent)
    abstract fun flushData(): JSONObject?
    abstract fun deleteMetricFile()
}
