package route.genie.navigator.OfflineMode.Repository;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The app's local database ("ROOM_DB", built in App.onCreate): the offline request queue.
 */
@Database(entities = {RequestRoom.class}, version = 1, exportSchema = false)
public abstract class AppRoomDataBase extends RoomDatabase {

    // Version 1 with no exported schema. Changing RequestRoom needs a new version and a migration.
    public abstract RequestRoomDao requestRoomDao();
}
