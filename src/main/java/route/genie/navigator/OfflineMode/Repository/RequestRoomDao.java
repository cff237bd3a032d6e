/*
 * Room generates each query; the varargs kinds expand into the IN list, so one call covers several
 * kinds.
 */
package route.genie.navigator.OfflineMode.Repository;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * Access to the queued offline requests, oldest first.
 */
@Dao
public interface RequestRoomDao {

    @Insert
    long insert(RequestRoom requestRoom);

    @Query("SELECT * FROM request_room WHERE kind IN (:kinds) ORDER BY id")
    List<RequestRoom> getByKind(String... kinds);

    @Delete
    int delete(RequestRoom requestRoom);

    @Query("DELETE FROM request_room WHERE kind IN (:kinds)")
    int deleteByKind(String... kinds);
}
