/*
 * Lazily creates a single handler holding one SQLiteOpenHelper for map_resources.db, so every
 * caller shares the same MapsDAO and database connection.
 */
package route.genie.navigator.SKOfflineMaps.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the offline-map database once and hands out its DAOs.
 */
public class ResourcesDAOHandler {

    private static final String DATABASE_NAME = "map_resources.db";

    private static final int DATABASE_VERSION = 1;

    private static ResourcesDAOHandler instance;

    private final MapsDAO mapsDAO;

    private ResourcesDAOHandler(Context context) {
        // The helper opens the file only when a DAO method first asks for a database; creating it
        // runs onCreate.
        mapsDAO = new MapsDAO(new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(MapsDAO.CREATE_TABLE);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // An upgrade drops the table and rebuilds it empty, losing all packages and
                // download states.
                db.execSQL("DROP TABLE IF EXISTS " + MapsDAO.TABLE);
                onCreate(db);
            }
        });
    }

    public static synchronized ResourcesDAOHandler getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an activity.
            instance = new ResourcesDAOHandler(context.getApplicationContext());
        }
        return instance;
    }

    public MapsDAO getMapsDAO() {
        return mapsDAO;
    }
}
