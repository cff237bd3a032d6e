package route.genie.navigator.OfflineMode.Repository;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import route.genie.navigator.App;

/**
 * Runs the offline queue's database work on the io scheduler; every call is cold and runs when
 * subscribed.
 */
public class DBRepository {

    private final RequestRoomDao requestRoomDao;

    public DBRepository() {
        // Takes the DAO from App's database when built, so App must exist before any repository
        // does.
        requestRoomDao = App.getInstance().getDatabase().requestRoomDao();
    }

    /**
     * Emits the new row id.
     */
    public Single<Long> insertToRoom(RequestRoom requestRoom) {
        // A failing insert reaches the subscriber as onError, not as an exception here.
        return Single.fromCallable(() -> requestRoomDao.insert(requestRoom))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Emits the rows of the given kinds in insertion order (an empty list when there are none).
     */
    public Single<List<RequestRoom>> getRequestRoom(String... kind) {
        // With no kinds given, the IN list is empty and the list emitted is empty.
        return Single.fromCallable(() -> requestRoomDao.getByKind(kind))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Emits the number of rows deleted.
     */
    public Single<Integer> deleteRequestRoom(RequestRoom requestRoom) {
        // Room matches the row by id alone, so pass a row read back from the queue. A new object
        // with id 0 deletes nothing and emits 0.
        return Single.fromCallable(() -> requestRoomDao.delete(requestRoom))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Deletes every row of the given kinds and emits their number.
     */
    public Single<Integer> deleteRequestRoomKind(String... kind) {
        return Single.fromCallable(() -> requestRoomDao.deleteByKind(kind))
                .subscribeOn(Schedulers.io());
    }
}
