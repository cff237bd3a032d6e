package route.genie.navigator.Model.Offline;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One request kept while offline, sent in offline_mode_batch; action names the request kind.
 */
public class OfflineData {

    @Expose
    @SerializedName("action")
    protected String action;

    /**
     * Declared as Object, so Gson serializes whatever runtime type is stored here.
     */
    @Expose
    @SerializedName("data")
    protected Object data;

    public void setAction(String action) {
        this.action = action;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
