/*
 * Persists trip callbacks in one SQLite table keyed by trip timestamp and callback type name, so
 * each pair holds at most one row. createTable must run once before the other methods, because
 * saving, loading and deleting all expect the table to exist. When the database is closed, saving
 * and deleting do nothing and loadCallbacks returns an empty list.
 */
package com.gallevo.sdk.core

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.gallevo.sdk.data.DriveEventType
import com.gallevo.sdk.data.TripCallback
import com.gallevo.sdk.utilities.Logger

/**
 *  Handles the callbacks that can be stored locally
 * */

open class SdkCallbackDataStore(private val db: SQLiteDatabase) {

    companion object {
        private const val TABLE_NAME = "SdkCallback"
        private const val COLUMN_TIMESTAMP = "tripTimestamp"
        private const val COLUMN_TYPE = "type"
        private const val COLUMN_DATA = "data"
    }

    /**
     * There is no IF NOT EXISTS clause, so a second createTable call on the same database throws.
     */
    private val CREATE_TABLE_SQL = "CREATE TABLE $TABLE_NAME (" +
        "$COLUMN_TIMESTAMP INTEGER, $COLUMN_TYPE TEXT, $COLUMN_DATA TEXT, " +
        "PRIMARY KEY ($COLUMN_TIMESTAMP, $COLUMN_TYPE))"

    private val SELECT_ALL_SQL =
        "SELECT * FROM $TABLE_NAME ORDER BY $COLUMN_TIMESTAMP ASC"

    open fun saveCallback(callback: TripCallback) {
        if (!db.isOpen) return
        val contentValues = ContentValues()
        contentValues.put(COLUMN_TIMESTAMP, callback.tripTimestamp)
        contentValues.put(COLUMN_TYPE, callback.callbackType.name)
        contentValues.put(COLUMN_DATA, callback.data)
        logMessage("saveCallback", "Saving callback with tripTimestamp: ${callback.tripTimestamp}, type: ${callback.callbackType.name}")
        // CONFLICT_REPLACE makes a save for an existing timestamp and type overwrite that row
        // instead of failing.
        val rowId = db.insertWithOnConflict(
            TABLE_NAME,
            null,
            contentValues,
            SQLiteDatabase.CONFLICT_REPLACE
        )
        // -1 is the insert's error result; the failure is only logged.
        if (rowId == -1L) {
            logMessage("saveCallback", "Failed saving callback")
        }
    }

    fun loadCallbacks(): List<TripCallback> {
        if (!db.isOpen) return listOf()
        // Rows come back oldest trip first; rows that share a timestamp have no set order between
        // their types.
        val cursor = db.rawQuery(SELECT_ALL_SQL, null)
        val result = mutableListOf<TripCallback>()
        cursor.use {
            while (it.moveToNext()) {
                val timestamp = it.getLong(
                    SdkUtils.getColumnIndexOrThrow(
                        it,
                        COLUMN_TIMESTAMP
                    )
                )
                val callbackType: String = it.getString(
                    SdkUtils.getColumnIndexOrThrow(
                        it,
                        COLUMN_TYPE
                    )
                )
                val data: String = it.getString(
                    SdkUtils.getColumnIndexOrThrow(
                        it,
                        COLUMN_DATA
                    )
                )
                // valueOf throws IllegalArgumentException if a stored type name matches no
                // DriveEventType constant.
                result.add(TripCallback(timestamp, data, DriveEventType.valueOf(callbackType)))
            }
        }
        return result
    }

    open fun deleteCallback(tripTimestamp: Long, callbackType: DriveEventType?) {
        // Without a type the row key is incomplete, so the call returns before deleting anything.
        if (!db.isOpen || callbackType == null) return
        logMessage("deleteCallback", "deleting callback with tripTimestamp: ${tripTimestamp}, type: $callbackType")
        // delete returns the number of rows removed, so 0 means no row had this timestamp and
        // type.
        if (db.delete(
                TABLE_NAME,
                "$COLUMN_TIMESTAMP=? AND $COLUMN_TYPE=?",
                arrayOf(tripTimestamp.toString(), callbackType.name)
            ) == 0
        ) {
            logMessage("deleteCallback", "Failed deleting callback")
        }
    }

    fun createTable() {
        db.execSQL(CREATE_TABLE_SQL)
    }

    private fun logMessage(method: String, message: String) {
        Logger.log("SdkCallbackDataStore", method, message)
    }
}
