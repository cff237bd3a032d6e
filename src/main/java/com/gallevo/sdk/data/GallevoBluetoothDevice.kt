package com.gallevo.sdk.data

/**
 * A Bluetooth connection session of a device: start and end time, the generated device id and the
 * device's class.
 */
class GallevoBluetoothDevice(
    val startTimestamp: Long,
    val endTimestamp: Long,
    val deviceId: String,
    val category: Int,
    val type: Int
) : DataPoint {
    /**
     * Starts at startTimestamp but can be reassigned; getTimestamp returns this field, not
     * startTimestamp.
     */
    @JvmField
    var timestamp: Long = startTimestamp

    override fun getTimestamp(): Long = timestamp
}
