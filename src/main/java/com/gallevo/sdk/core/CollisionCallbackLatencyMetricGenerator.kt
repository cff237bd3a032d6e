/*
 * Collects collision callback latencies that arrive by intent into an in-memory JSON object. After
 * every recorded sample, the whole object is written back to a metric file. The constructor loads
 * the existing file or creates an empty one. onIntent turns three timestamps into a dispatch delay
 * and an app processing delay and appends them to paired arrays. flushData returns what is on disk
 * and then resets both copies.
 */
package com.gallevo.sdk.core

import android.content.Context
import android.content.Intent
import com.gallevo.sdk.utilities.FileUtils
import com.gallevo.sdk.utilities.Logger
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import org.json.JSONArray
import org.json.JSONObject

class CollisionCallbackLatencyMetricGenerator(private val context: Context) : IntentMetricGenerator() {

    /**
     * Mirror of the metric file; both init branches assign it, so every later method finds it set.
     */
    private lateinit var dataJson: JSONObject

    init {
        val metricFile = File(FileUtils.getFilesDirectory(context),
            "gallevo_collision_callback_delay")
        if (!metricFile.exists()) {
            writeToFile()
        } else {
            // A failed or null read falls back to an empty object, so recordLatency can still
            // accumulate.
            dataJson = FileUtils.readJsonFile(context, "gallevo_collision_callback_delay") ?: JSONObject()
        }
    }

    override val metricType: MetricType
        get() = MetricType.CollisionCallbackLatency

    override val eventNames: List<String>
        get() = listOf("collision_latency_callback_event")

    /**
     * Empties the in-memory data and overwrites the file with an empty object; write failures are
     * only logged and the in-memory reset stays.
     */
    private fun writeToFile() {
        dataJson = JSONObject()
        try {
            FileUtils.writeFile(
                context,
                "gallevo_collision_callback_delay",
                dataJson.toString().toByteArray()
            )
        } catch (exception: FileNotFoundException) {
            Logger.log(
                "CollisionCallbackLatencyMetricGenerator",
                "writeToFile",
                "Error opening metric file: ${exception.message}"
            )
        } catch (exception: IOException) {
            Logger.log("CollisionCallbackLatencyMetricGenerator", "writeToFile",
                "Unable to close metric output stream: ${exception.message}"
            )
        }
    }

    override fun onIntent(intent: Intent) {
        if (intent.action.equals("collision_latency_callback_event")) {
            // Missing extras read as -1 and go into the subtractions unchanged.
            val callbackStartTimestamp = intent.getLongExtra("callback_start_timestamp", -1)
            val callbackEndTimestamp = intent.getLongExtra("callback_end_timestamp", -1)
            val eventTimestamp = intent.getLongExtra("event_timestamp", -1)
            val callbackType = when (intent.getIntExtra("callback_type", -1)) {
                1 -> AccidentCallbackType.FIRST
                2 -> AccidentCallbackType.SECOND
                3 -> AccidentCallbackType.THIRD
                else -> AccidentCallbackType.UNKNOWN
            }

            // Example: event 1000, start 1250 and end 1400 give a delay of 250 and app processing
            // of 150.
            val callbackDelay = callbackStartTimestamp - eventTimestamp
            val callbackAppProcessDelay = callbackEndTimestamp - callbackStartTimestamp

            // Type 1 feeds the intermediate keys and types 2 and 3 share the final keys; any other
            // value returns before the file write.
            when (callbackType) {
                AccidentCallbackType.FIRST -> recordLatency("intermediate_callback_delay",
                    "intermediate_callback_app_processing_delay", callbackDelay, callbackAppProcessDelay)
                AccidentCallbackType.SECOND, AccidentCallbackType.THIRD ->
                    recordLatency("final_callback_delay", "final_callback_app_processing_delay",
                        callbackDelay, callbackAppProcessDelay)
                else -> return
            }
            FileUtils.writeFile(context, "gallevo_collision_callback_delay", dataJson.toString().toByteArray())
        }
    }

    /**
     * Flush the data for all keys and reset all the data
     */
    override fun flushData(): JSONObject? {
        // Reads the file before writeToFile resets it, so the result is what was last written, or
        // null if the read fails.
        val data = FileUtils.readJsonFile(context, "gallevo_collision_callback_delay")
        writeToFile()
        return data
    }

    override fun deleteMetricFile() {
        val metricFile = File(FileUtils.getFilesDirectory(context), "gallevo_collision_callback_delay")
        // Only the file is removed; dataJson keeps its samples, and the next onIntent writes them
        // to a new file.
        if (!metricFile.delete()) {
            Logger.error("CollisionCallbackLatencyMetricGenerator", "deleteMetricFile",
                "Unable to delete file: ${metricFile.name}")
        }
    }

    private fun recordLatency(
        delayKey: String,
        appProcessingKey: String,
        delay: Long,
        appProcessingDelay: Long
    ) {
        // The processing key is read as present whenever the delay key is, because both keys are
        // always put together.
        if (dataJson.has(delayKey)) {
            dataJson.put(delayKey, dataJson.getJSONArray(delayKey).put(delay))
            dataJson.put(
                appProcessingKey,
                dataJson.getJSONArray(appProcessingKey).put(appProcessingDelay)
            )
        } else {
            dataJson.put(delayKey, JSONArray().put(delay))
            dataJson.put(
                appProcessingKey,
                JSONArray().put(appProcessingDelay)
            )
        }
    }
}
