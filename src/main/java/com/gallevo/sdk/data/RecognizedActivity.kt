package com.gallevo.sdk.data

import android.os.Parcel
import android.os.Parcelable

/**
 * An activity reported by activity recognition (for example IN_VEHICLE or TILTING) with the
 * confidence of each activity seen, when it was handled and when it was generated.
 */
class RecognizedActivity() : Parcelable {
    var activity: String? = null
    var confidences: HashMap<String, Int> = HashMap()
    var timestamp: Long = 0
    var generatedAtTimestamp: Long = 0

    /**
     * Returns 0 when TILTING never appeared among the confidences.
     */
    fun getTiltingConfidence(): Int = confidences["TILTING"] ?: 0

    /**
     * Reads must follow writeToParcel exactly: activity, entry count, name and value pairs,
     * timestamp, then generatedAtTimestamp.
     */
    private constructor(parcel: Parcel) : this() {
        activity = parcel.readString()
        val count = parcel.readInt()
        // writeToParcel writes each name from a non-null map key, which the !! relies on.
        repeat(count) { confidences[parcel.readString()!!] = parcel.readInt() }
        timestamp = parcel.readLong()
        generatedAtTimestamp = parcel.readLong()
    }

    /**
     * Any change to this field order needs the same change in the parcel constructor, or every
     * later field is read shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(activity)
        parcel.writeInt(confidences.size)
        for ((name, value) in confidences) {
            parcel.writeString(name)
            parcel.writeInt(value)
        }
        parcel.writeLong(timestamp)
        parcel.writeLong(generatedAtTimestamp)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RecognizedActivity> {
        override fun createFromParcel(parcel: Parcel) = RecognizedActivity(parcel)
        override fun newArray(size: Int): Array<RecognizedActivity?> = arrayOfNulls(size)
    }
}
