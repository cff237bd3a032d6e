/*
 * Keeps one row per offline map package, keyed by code, in the "maps" table of the database that
 * ResourcesDAOHandler opens. Packages parsed from the server list go in through insertMaps, the
 * download flow writes progress back through updateMapResource, and reads rebuild
 * MapDownloadResource objects ordered by name. Every public method is synchronized on the DAO, so
 * reads and writes from different threads run one at a time.
 */
package route.genie.navigator.SKOfflineMaps.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The offline map packages and their download state, in SQLite.
 */
public class MapsDAO {

    static final String TABLE = "maps";

    /**
     * code is the primary key, which insertMaps relies on to replace rows; state and
     * downloaded_bytes default to 0, i.e. not queued with nothing downloaded.
     */
    static final String CREATE_TABLE = "CREATE TABLE " + TABLE + " (code TEXT PRIMARY KEY, name TEXT, "
            + "parent_code TEXT, sub_type TEXT, skm_url TEXT, skm_size INTEGER, txg_url TEXT, txg_size INTEGER, "
            + "zip_url TEXT, zip_size INTEGER, state INTEGER DEFAULT 0, downloaded_bytes INTEGER DEFAULT 0, "
            + "download_path TEXT)";

    private final SQLiteOpenHelper helper;

    MapsDAO(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * @param subType the kind of region wanted, or null for all
     * @return the packages by code, ordered by name; null when there are none
     */
    public synchronized Map<String, MapDownloadResource> getAvailableMapsForACertainType(String subType) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Map<String, MapDownloadResource> maps = new LinkedHashMap<>();
        // A null subType drops the where clause; try-with-resources closes the cursor even when a
        // column lookup throws.
        try (Cursor cursor = subType == null
                ? db.query(TABLE, null, null, null, null, null, "name")
                : db.query(TABLE, null, "sub_type = ?", new String[]{subType}, null, null, "name")) {
            while (cursor.moveToNext()) {
                MapDownloadResource map = new MapDownloadResource();
                map.setCode(cursor.getString(cursor.getColumnIndexOrThrow("code")));
                map.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                map.setParentCode(cursor.getString(cursor.getColumnIndexOrThrow("parent_code")));
                map.setSubType(cursor.getString(cursor.getColumnIndexOrThrow("sub_type")));
                map.setSkmFileUrl(cursor.getString(cursor.getColumnIndexOrThrow("skm_url")));
                map.setSkmFileSize(cursor.getLong(cursor.getColumnIndexOrThrow("skm_size")));
                map.setTXGFileUrl(cursor.getString(cursor.getColumnIndexOrThrow("txg_url")));
                map.setTXGFileSize(cursor.getLong(cursor.getColumnIndexOrThrow("txg_size")));
                map.setZipFileUrl(cursor.getString(cursor.getColumnIndexOrThrow("zip_url")));
                map.setZipFileSize(cursor.getLong(cursor.getColumnIndexOrThrow("zip_size")));
                // The stored state is narrowed to byte; states 0 to 6 fit.
                map.setDownloadState((byte) cursor.getInt(cursor.getColumnIndexOrThrow("state")));
                map.setNoDownloadedBytes(cursor.getLong(cursor.getColumnIndexOrThrow("downloaded_bytes")));
                map.setDownloadPath(cursor.getString(cursor.getColumnIndexOrThrow("download_path")));
                maps.put(map.getCode(), map);
            }
        }
        // An empty result gives null, not an empty map, so callers must check for null.
        return maps.isEmpty() ? null : maps;
    }

    /**
     * Stores the packages with their names and parent regions from the package list.
     */
    public synchronized void insertMaps(List<MapDownloadResource> maps, Map<String, String> namesByCode,
                                        Map<String, String> parentCodes, Context context) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // One transaction for the whole list: either all packages are stored or, if a put throws
        // before setTransactionSuccessful, endTransaction rolls every row back.
        db.beginTransaction();
        try {
            for (MapDownloadResource map : maps) {
                ContentValues values = new ContentValues();
                values.put("code", map.getCode());
                // Names and parents come from the maps, not from the resource; a code missing from
                // them stores null.
                values.put("name", namesByCode.get(map.getCode()));
                values.put("parent_code", parentCodes.get(map.getCode()));
                values.put("sub_type", map.getSubType());
                values.put("skm_url", map.getSkmFileUrl());
                values.put("skm_size", map.getSkmFileSize());
                values.put("txg_url", map.getTXGFileUrl());
                values.put("txg_size", map.getTXGFileSize());
                values.put("zip_url", map.getZipFileUrl());
                values.put("zip_size", map.getZipFileSize());
                values.put("state", map.getDownloadState());
                values.put("downloaded_bytes", map.getNoDownloadedBytes());
                values.put("download_path", map.getDownloadPath());
                // CONFLICT_REPLACE rewrites the whole row, so re-inserting a known code also
                // overwrites its state, downloaded bytes and path with the resource's values, e.g.
                // 0, 0 and null for a freshly parsed package.
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void deleteMaps() {
        // Removes every package row, download state included.
        helper.getWritableDatabase().delete(TABLE, null, null);
    }

    /**
     * Stores the download state, downloaded bytes and download path of a package.
     */
    public synchronized void updateMapResource(MapDownloadResource map) {
        ContentValues values = new ContentValues();
        values.put("state", map.getDownloadState());
        values.put("downloaded_bytes", map.getNoDownloadedBytes());
        values.put("download_path", map.getDownloadPath());
        // Only the three progress columns change; an unknown code matches no row and nothing
        // happens.
        helper.getWritableDatabase().update(TABLE, values, "code = ?", new String[]{map.getCode()});
    }

    /**
     * Puts every package that is queued or on its way (states 1 to 5) back to not queued.
     */
    public synchronized void clearResourcesInDownloadQueue() {
        ContentValues values = new ContentValues();
        values.put("state", 0);
        values.put("downloaded_bytes", 0);
        // BETWEEN is inclusive, so states 1 to 5 are reset while not queued (0) and installed (6)
        // rows are left alone; download_path is kept.
        helper.getWritableDatabase().update(TABLE, values, "state BETWEEN ? AND ?", new String[]{"1", "5"});
    }
}
