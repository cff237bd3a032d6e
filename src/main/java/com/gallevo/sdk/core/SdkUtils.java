package com.gallevo.sdk.core;

import android.app.PendingIntent;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Base64;

import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.BinaryProtocol;
import com.microsoft.thrifty.transport.BufferTransport;
import com.gallevo.sdk.data.DataPointBase;
import com.gallevo.sdk.data.TimestampedDataPoint;
import com.gallevo.sdk.receiver.BeaconReceiver;
import com.gallevo.sdk.services.GallevoWorker;
import com.gallevo.sdk.utilities.BluetoothUtils;
import com.gallevo.sdk.utilities.DeviceManufacturerUtil;
import com.gallevo.sdk.utilities.Logger;
import com.gallevo.sdk.utilities.PermissionChecks;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class SdkUtils {

    public static Set<String> extractNames(EventSchema eventSchema) {
        HashSet<String> result = new HashSet<>();
        List<NamedItem> fields = eventSchema.items;
        if (fields != null) {
            for (NamedItem namedItem : fields) {
                String fieldName = namedItem.name;
                if (fieldName != null) {
                    result.add(fieldName);
                }
            }
        }
        return result;
    }

    public static LogConfig getLogSettings(SdkConfig sdk) {
        LogConfig logSettings = sdk.logConfig;
        if (logSettings == null) {
            logSettings = new LogConfig.Builder().logLevel(LogLevel.Debug).build();
        }
        return logSettings;
    }

    public static List<DetectionMode> getDetectionModes(SdkConfig config) {
        if (config != null) {
            FeatureConfig feature = config.featureConfig;
            if (feature != null) {
                List<DetectionMode> detectionModes = feature.detectionModes;
                // A null or empty list falls through to the Default-only result, so callers always
                // get at least one mode.
                if (detectionModes != null && !detectionModes.isEmpty()) {
                    List<DetectionMode> enabledDetectionModes = new ArrayList<>();
                    for (DetectionMode mode : feature.detectionModes) {
                        // Null entries are dropped so contains() checks stay meaningful.
                        if (mode != null) {
                            enabledDetectionModes.add(mode);
                        }
                    }
                    return enabledDetectionModes;
                }
            }
        }
        // Returned as a mutable list so callers may add to it.
        return new ArrayList<>(Collections.singletonList(DetectionMode.Default));
    }

    public static boolean isDetectionModeEnabled(
        SdkConfig config,
        DetectionMode detectionMode) {
        if (config != null) {
            List<DetectionMode> enabledDetectionModes = getDetectionModes(config);
            return enabledDetectionModes.contains(detectionMode);
        }
        return false;
    }

    public static boolean isFeatureEnabled(SdkConfig config) {
        if (config != null) {
            FeatureConfig feature = config.featureConfig;
            if (feature != null) {
                ToggleConfig toggle = feature.toggleConfig;
                if (toggle != null && Boolean.TRUE.equals(toggle.enabled)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAutoStartEnabled(SdkConfig config) {
        if (config != null) {
            SensorConfig sensor = config.sensorConfig;
            if (sensor != null && Boolean.TRUE.equals(sensor.autoStartEnabled)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAutoUploadEnabled(SdkConfig config) {
        if (config != null) {
            FeatureConfig feature = config.featureConfig;
            if (feature != null && Boolean.TRUE.equals(feature.autoUploadEnabled)) {
                return true;
            }
        }
        return false;
    }

    public static boolean meetsMinimumVersion(SdkConfig config) {
        int minVersion = 0;
        if (config != null && config.version != null) {
            minVersion = config.version;
        }
        // A missing config or version counts as 0 and fails the check.
        return minVersion >= 3;
    }

    public static boolean isSensorEnabled(SdkConfig config) {
        // Unlike the other checks, config must not be null here.
        HardwareConfig hardware = config.hardwareConfig;
        if (hardware != null) {
            ServiceConfig service = hardware.serviceConfig;
            if (service != null) {
                FlagValue sensor = service.flag;
                if (sensor != null && Boolean.TRUE.equals(sensor.enabled)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isDataCollectionEnabled(SdkConfig config) {
        if (config != null) {
            SensorConfig sensor = config.sensorConfig;
            if (sensor != null && Boolean.TRUE.equals(sensor.dataCollectionEnabled)) {
                return true;
            }
            // On Huawei devices the trip config flag can also turn on data collection when the
            // sensor flag does not.
            if (DeviceManufacturerUtil.isHuawei() && Boolean.TRUE.equals(getTripConfig(config).dataCollectionEnabled)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTripRecordingAllowed(SdkConfig config) {
        TripConfig tripConfig = getTripConfig(config);
        return DeviceManufacturerUtil.isHuawei() && Boolean.TRUE.equals(tripConfig.tripRecordingEnabled);
    }

    public static GallevoWorker.WorkResult combineStatus(
        GallevoWorker.WorkResult current,
        GallevoWorker.WorkResult overall) {
        // SUCCESS is neutral: any other result wins over it, and two different non-success results
        // combine to FAILURE.
        if (current == overall) {
            return overall;
        }

        if (current == GallevoWorker.WorkResult.SUCCESS) {
            return overall;
        }

        if (overall == GallevoWorker.WorkResult.SUCCESS) {
            return current;
        }

        return GallevoWorker.WorkResult.FAILURE;
    }

    /** Stops a beacon scan registered with a BeaconReceiver pending intent. Does nothing if the
     * check in PermissionChecks fails or no such pending intent exists.
     *
     * @param context the context to stop the scanning from
     */
    public static void stopBeaconScan(Context context) {
        if (!PermissionChecks.canScanBeacons()) {
            return;
        }

        Intent intent = new Intent(context, BeaconReceiver.class);
        // FLAG_NO_CREATE only looks up the pending intent with request code 100; the scan must
        // have been started with the same code and intent for it to be found.
        PendingIntent oldPendingIntent = PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_NO_CREATE);
        if (oldPendingIntent != null) {
            BluetoothLeScanner scanner = BluetoothUtils.getLeScanner(context);
            if (scanner == null) {
                Logger.log("BeaconScanner", "stopBeaconScan", "Failed to stop beacon scanning. Bluetooth not available");
                return;
            }

            scanner.stopScan(oldPendingIntent);
            Logger.log("BeaconScanner", "stopBeaconScan", "Beacon Scan Stopped");
        } else {
            Logger.log(
                    "BeaconScanner",
                    "stopBeaconScan",
                    "Pending intent unavailable for stopping beacon scan."
            );
        }
    }

    public static boolean isOnSdkThread() {
        // True either on the AsyncExecutor looper or on a thread whose name starts with the
        // executor prefix.
        return Looper.myLooper() == AsyncExecutor.getLooper()
                || Thread.currentThread().getName().startsWith("ZDExecService1");
    }

    public static void maybeLogPowerSaverModeStatus(Context context) {
        if (!PermissionChecks.canCheckPowerSaveMode()) {
            return;
        }

        GallevoImpl impl = GallevoImpl.getInstance(context);
        if (impl == null) {
            return;
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            return;
        }
        boolean powerSaveMode = powerManager.isPowerSaveMode();
        GallevoSharedPreferences store = impl.getStore();
        // Logs and stores only when the mode changed since the last stored value, so repeated
        // calls stay quiet.
        if (powerSaveMode != store.isPowerSaverMode()) {
            Logger.log("BatteryUtility", "maybeLogPowerSaverModeStatus", "Power saver mode changed" +
                    ", with current enabled mode set to: " + powerSaveMode);
            store.setPowerSaverMode(powerSaveMode);
        }
    }

    public static ScanFilter buildBeaconScanFilter(UUID beaconUUID, int major, int minor) {
        ScanFilter.Builder filterBuilder = new ScanFilter.Builder();

        byte[] manufacturerData = new byte[] {
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0
        };
        byte[] manufacturerDataMask = new byte[] {
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0
        };

        int manufacturerId = BluetoothUtils.MANUFACTURER_ID;

        String uuid = beaconUUID.toString();
        // Removing dashes leaves 32 hex digits, which become the 16 UUID bytes.
        uuid = uuid.replace("-", "");

        int len = uuid.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(uuid.charAt(i), 16) << 4)
                    + Character.digit(uuid.charAt(i + 1), 16));
        }
        // The UUID fills bytes 2 to 17 of the 23-byte data; the mask makes only those bytes count
        // in matching.
        System.arraycopy(data, 0, manufacturerData, 2, 16);
        for (int i = 2; i < 18; i=i+1) {
            manufacturerDataMask[i] = (byte) 0xFF;
        }

        // -1 means any major value: its bytes 18 and 19 stay unmasked.
        if (major != -1) {
            data = BluetoothUtils.toBytes(major);
            System.arraycopy(data, 0, manufacturerData, 18, 2);
            manufacturerDataMask[19] = (byte) 0xFF;
            manufacturerDataMask[18] = (byte) 0xFF;
        }

        // -1 means any minor value: its bytes 20 and 21 stay unmasked.
        if (minor != -1) {
            data = BluetoothUtils.toBytes(minor);
            System.arraycopy(data, 0, manufacturerData, 20, 2);
            manufacturerDataMask[21] = (byte) 0xFF;
            manufacturerDataMask[20] = (byte) 0xFF;
        }

        filterBuilder.setManufacturerData(
                76,
                manufacturerData,
                manufacturerDataMask
        );

        return filterBuilder.build();
    }

    /** Parses a given base64 encoded string that represents a thrift created SdkKey object
     * @param str base64-encoded string
     * @return The parsed SdkKey object, or null in case of error
     */
    public static SdkKey parseSdkKey(String str) {
        try (BufferTransport buffer = new BufferTransport()) {
            // Base64.decode throws IllegalArgumentException on bad input, which is caught below.
            byte[] decodedString = Base64.decode(str, Base64.DEFAULT);
            buffer.write(decodedString);
            BinaryProtocol protocol = new BinaryProtocol(buffer);
            SdkKey key = SdkKey.ADAPTER.read(protocol);
            return key;
        } catch (IllegalArgumentException e) {
            Logger.log(
                    "SdkKeyUtil",
                    "parse",
                    "Error decoding base64 string for sdkkey: %s",
                    e.getMessage()
            );
            return null;
        } catch (IOException e) {
            Logger.log(
                    "SdkKeyUtil",
                    "parse",
                    "Unable to write sdkKey to transport: " + e.getMessage()
            );
            return null;
        } catch (ThriftException e) {
            Logger.log(
                    "SdkKeyUtil",
                    "parse",
                    "Unable to read sdkKey from binary protocol: " + e.getMessage()
            );
            return null;
        }
    }

    public static SdkConfig parseSdkConfig(byte[] sdkConfigBinary) {
        try {
            // Unlike parseSdkKey, this buffer is not closed after reading.
            BufferTransport buffer = new BufferTransport();
            buffer.write(sdkConfigBinary);
            BinaryProtocol protocol = new BinaryProtocol(buffer);
            SdkConfig config = SdkConfig.ADAPTER.read(protocol);
            return config;
        } catch (IOException e) {
            Logger.log(
                    "SdkConfigUtil",
                    "fromBinary",
                    "Unable to write SDKConfig bytes to transport: " + e.getMessage()
            );
            return null;
        } catch (ThriftException e) {
            Logger.log(
                    "SdkConfigUtil",
                    "fromBinary",
                    "Couldn't read SdkConfig from binary protocol" + e.getMessage()
            );
            return null;
        }
    }

    public static void updateColumnValue(
            SQLiteDatabase db,
            String tableName,
            String columnName,
            String columnType,
            String value) {
        addColumnIfNotExists(db, tableName, columnName, columnType);
        // The value goes into the SQL as-is, so string values must arrive already quoted.
        db.execSQL("UPDATE " + tableName + " SET " + columnName + " = " + value);
    }

    /**
     * Helper function for creating migration functions. This adds a new column to a table if it
     * does not exist yet, and sets the given value, quoted as a string literal, in all rows.
     * @param db The database to perform operations in
     * @param tableName The name of the SQL table
     * @param columnName The name of the new column to add
     * @param columnType The type of the new column to add
     * @param defaultValue The value to set for this column in existing rows
     */
    public static void addColumnWithStringDefault(SQLiteDatabase db, String tableName,
                                                   String columnName, String columnType,
                                                   String defaultValue) {
        // The value is wrapped in single quotes as given; a quote inside it ends the literal
        // early.
        updateColumnValue(db, tableName, columnName, columnType, "'" + defaultValue + "'");
    }

    /**
     * Helper function for creating migration scripts. This adds the column to the table
     * unless it already exists. Nothing is done if the database is not open.
     *
     * @param db The database to perform operations in
     * @param tableName Name of the table to update
     * @param columnName the name of the column to add
     * @param columnType the type of the column to add
     */
    public static void addColumnIfNotExists(
            SQLiteDatabase db, String tableName,
            String columnName, String columnType) {
        if (!db.isOpen()) {
            Exception e = new IllegalStateException(
                    "DB is not open. Cannot execute addColumnIfNotExists for " +
                    tableName + "," + columnName);
            Logger.log("SQLiteUtility", "addColumnIfNotExists", e.getMessage());
            // Logged instead of thrown.
            return;
        }

        // Checked first because SQLite has no ADD COLUMN IF NOT EXISTS and adding a present column
        // fails.
        if (columnExists(db, tableName, columnName)) {
            return;
        }

        // Table, column and type are formatted straight into the statement and must be valid SQL
        // identifiers and types.
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s %s;",
                tableName, columnName, columnType));
    }

    public static void dropTableIfExists(SQLiteDatabase db, String tableName) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    /**
     * Returns the index of the given column, throwing if the cursor has no such column.
     * @param cursor the Cursor object.
     * @param columnName the column name we need the index for.
     * @return the index of the corresponding column.
     */
    public static int getColumnIndexOrThrow(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        if (index < 0) {
            throw new IndexOutOfBoundsException("Column \"" + columnName + "\" does not exist.");
        }
        return index;
    }
    /**
     * Checks whether a table has a column with the given name.
     *
     * @param db The database to inspect.
     * @param tableName Name of the table whose columns to check
     * @param columnName the name of the column to check
     * @return True if there exists a column with columnName in the SQL database. False otherwise.
     */
    public static boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        boolean columnExists = false;
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String name = cursor.getString(1);
                if (columnName.equals(name)) {
                    columnExists = true;
                    break;
                }
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        return columnExists;
    }

    public static TripConfig getTripConfig(SdkConfig config) {
        if (config != null) {
            SensorConfig sensor = config.sensorConfig;
            if (sensor != null) {
                TripConfig tripConfig = sensor.tripConfig;
                if (tripConfig != null) {
                    return tripConfig;
                }
            }
        }
        return new TripConfig.Builder().build();
    }

    public static Integer getIntervalSeconds(SdkConfig config) {
        if (config != null) {
            TimingConfig timingConfig = config.timingConfig;
            if (timingConfig != null && timingConfig.interval != null) {
                int nMins = timingConfig.interval;
                // The config gives minutes: an interval of 5 gives 300 seconds.
                return nMins * 60;
            }
        }
        return null;
    }

    public static Field[] getDataPointFields(Class<?> type) {
        HashSet<Field> fields = new HashSet<Field>();
        try {
            Class<?> clazz = type;
            while (true) {
                // The walk stops before DataPointBase, and after TimestampedDataPoint, so fields
                // from those base classes above it are left out.
                if (clazz == DataPointBase.class || clazz == null) {
                    break;
                }
                Field[] classFields = clazz.getDeclaredFields();

                // Filter Java generated static / const fields out. Also ignore transient fields.
                for (int i = 0; i < classFields.length; i += 1) {
                    Field field = classFields[i];
                    boolean transientField = Modifier.isTransient(field.getModifiers());
                    if (Modifier.isStatic(field.getModifiers()) || transientField) {
                        continue;
                    }

                    String fieldName = field.getName();
                    if ("serialVersionUID".equals(fieldName)) {
                        continue;
                    }

                    fields.add(field);
                }
                if (clazz == TimestampedDataPoint.class) {
                    break;
                }
                clazz = clazz.getSuperclass();
            }
        } catch (SecurityException e) {
            Logger.log("ReflectionUtility", "getDataPointFields", "Security Exception in " + type.getName());
            throw e;
        }
        // Built from a HashSet, so the field order is not fixed between calls.
        return fields.toArray(new Field[fields.size()]);
    }

    /**
     * Helper function for calculating an average value of a list
     *
     * Return null on a null or empty list
     */
    public static Double average(List<Double> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        double sum = 0;
        for (double num : list) {
            sum += num;
        }
        // Divides by the count, e.g. [1.0, 2.0, 6.0] gives 3.0.
        return sum / list.size();
    }
}
