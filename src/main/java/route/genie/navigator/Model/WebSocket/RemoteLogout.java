package route.genie.navigator.Model.WebSocket;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Payload of notification_info: the kind of remote logout (delay or force) and whether it was accepted.
 */
public class RemoteLogout {

    /**
     * Null if the payload has no kind, so compare against the literal first.
     */
    @Expose
    @SerializedName("kind")
    protected String kind;

    @Expose
    @SerializedName("accepted")
    protected boolean accepted;

    public String getKind() {
        return kind;
    }

    public boolean isAccepted() {
        return accepted;
    }
}
