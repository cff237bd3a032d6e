/*
 * Outgoing read_hash acknowledgement: the caller sets type and hash, and Gson serializes both
 * exposed fields.
 */
package route.genie.navigator.Model.WebSocket;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Socket message read_hash acknowledging a received hash.
 */
public class WebSocketRead {

    @Expose
    @SerializedName("type")
    protected String type;

    /**
     * Hash taken from the received message's data part.
     */
    @Expose
    @SerializedName("hash")
    protected String hash;

    public void setType(String type) {
        this.type = type;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
