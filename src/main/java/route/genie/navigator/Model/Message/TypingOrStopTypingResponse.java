package route.genie.navigator.Model.Message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Socket message typing, end_typing or the client variants; the thread is read from "data".
 */
public class TypingOrStopTypingResponse {

    @Expose
    @SerializedName("type")
    protected String type;

    /**
     * Despite the name, this holds the whole Message from "data", which is where the thread is
     * read from.
     */
    @Expose
    @SerializedName("data")
    protected Message sender;

    public String getType() {
        return type;
    }

    public Message getSender() {
        return sender;
    }
}
