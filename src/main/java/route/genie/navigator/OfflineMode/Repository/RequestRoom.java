package route.genie.navigator.OfflineMode.Repository;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One queued offline request: its kind (e.g. "update_by_driver", "odometer", "SIGNATURE") and
 * its body as JSON.
 */
@Entity(tableName = "request_room")
public class RequestRoom {

    /**
     * Left 0 on new rows so Room assigns the id. Ids grow with each insert, which gives the queue
     * its order.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String kind;
    private String json;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
