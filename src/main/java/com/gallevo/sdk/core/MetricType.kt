package com.gallevo.sdk.core

/**
 * Metrics collected from SDK intents.
 */
enum class MetricType {
    /**
     * The only constant; IntentMetricGenerator reports its type as one of these.
     */
    CollisionCallbackLatency
}
