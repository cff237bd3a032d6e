package route.genie.navigator.Model.WebSocket;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "data" part of a socket message: the hash to acknowledge and the fields the simple message types carry.
 */
public class WebSocketData {

    @Expose
    @SerializedName("hash")
    protected String hash;

    /**
     * A missing "order_id" or "wait_time" reads as 0, since these are ints; a missing "hash" or
     * "text" reads as null.
     */
    @Expose
    @SerializedName("order_id")
    protected int order_id;

    @Expose
    @SerializedName("wait_time")
    protected int wait_time;

    @Expose
    @SerializedName("text")
    protected String text;

    public String getHash() {
        return hash;
    }

    public int getOrder_id() {
        return order_id;
    }

    public int getWaitTime() {
        return wait_time;
    }

    public String getText() {
        return text;
    }
}
