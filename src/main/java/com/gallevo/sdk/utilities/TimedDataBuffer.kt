/*
 * Keeps data points sorted by timestamp inside a sliding window of windowSeconds, measured back
 * from the newest point. addPoint inserts each point in order and then evicts points older than
 * the newest timestamp minus the window. The readers return new lists built from the deque. Every
 * public method is synchronized on the instance, so an insert never interleaves with a read or
 * clear.
 */
package com.gallevo.sdk.utilities

import com.gallevo.sdk.data.DataPoint
import java.util.ArrayDeque

class TimedDataBuffer<TDataPoint : DataPoint>(
        windowSeconds: Int,
        private val clazz: Class<TDataPoint>
) {
    private val windowMillis: Int = windowSeconds * 1000

    private val points = ArrayDeque<TDataPoint>()

    @Synchronized
    fun addPoint(point: TDataPoint?) {
        // A null point leaves the buffer unchanged.
        if (point == null) {
            IllegalStateException("Null datapoint: ${clazz.name}")
            return
        }

        // For an out-of-order point, newer points are popped, the point is added, and they are
        // re-added. Example: [100, 200, 300] plus 150 pops 300 and 200, then gives [100, 150, 200,
        // 300]. A point with an equal timestamp goes after existing ones.
        if (point.timestamp < (points.peekLast()?.timestamp ?: 0)) {
            val reverse = ArrayList<TDataPoint>(4)

            while (point.timestamp < (points.peekLast()?.timestamp ?: 0)) {
                reverse.add(points.removeLast())
            }

            points.add(point)

            for (i in reverse.indices.reversed()) {
                points.add(reverse[i])
            }
        } else {
            points.add(point)
        }

        // Example: a 5-second window with newest timestamp 9000 removes every point below 4000.
        // The newest point is never removed, so first is never called on an empty deque.
        val deleteBeforeMillis = points.last.timestamp - windowMillis

        while (points.first.timestamp < deleteBeforeMillis) {
            points.removeFirst()
        }
    }

    @Synchronized
    fun getPointsCopy(): List<TDataPoint> {
        return points.toList()
    }

    @Synchronized
    fun getPointsReversed(): List<TDataPoint> {
        return points.reversed()
    }

    @Synchronized
    fun getPointsInRange(startTimestamp: Long, endTimestamp: Long): List<TDataPoint> {
        return getPointsInRangeBounded(startTimestamp, endTimestamp, true, true)
    }

    @Synchronized
    fun getPointsInRangeBounded(startTimestamp: Long, endTimestamp: Long,
                                startInclusive: Boolean, endInclusive: Boolean): List<TDataPoint> {
        val filteredList = mutableListOf<TDataPoint>()

        for (pt: TDataPoint in points) {
            // The early break relies on the ascending order kept by addPoint.
            if (pt.timestamp > endTimestamp) {
                break
            }

            if (pt.timestamp >= startTimestamp) {
                if (!startInclusive && pt.timestamp == startTimestamp) {
                    continue
                }

                if (!endInclusive && pt.timestamp == endTimestamp) {
                    continue
                }

                filteredList.add(pt)
            }
        }

        return filteredList
    }

    @Synchronized
    fun clear() {
        points.clear()
    }
}
