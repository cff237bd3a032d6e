package route.genie.navigator.Model.WebSocket;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Any socket message as first read: its type, the common "data" part, and the fields of the pre_init and info replies.
 */
public class WebSocketResponseData {

    @Expose
    @SerializedName("type")
    protected String type;

    /**
     * Null when the message has no "data" object.
     */
    @Expose
    @SerializedName("data")
    protected WebSocketData data;

    @Expose
    @SerializedName("msg")
    protected String msg;

    @Expose
    @SerializedName("vehicle_name")
    protected String vehicle_name;

    /**
     * Starts empty, so a message without "messages" gives an empty list rather than null. The
     * elements stay raw JSON.
     */
    @Expose
    @SerializedName("messages")
    protected List<JsonElement> messages = new ArrayList<>();

    public String getType() {
        return type;
    }

    public WebSocketData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getVehicle_name() {
        return vehicle_name;
    }

    public List<JsonElement> getMessages() {
        return messages;
    }
}
