package route.genie.navigator.Model.Message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Socket message carrying a chat message under "data" (simple_message, online, offline).
 */
public class MessageWebSocketResponse {

    @Expose
    @SerializedName("type")
    protected String type;

    /**
     * Every type sharing this shape carries the whole Message under "data", so type alone decides
     * how to use it.
     */
    @Expose
    @SerializedName("data")
    protected Message message;

    public String getType() {
        return type;
    }

    public Message getMessage() {
        return message;
    }
}
