/*
 * Outgoing socket body: a caller sets the message type and the thread id, then Gson serializes
 * both. The two fields stay null until their setters are called.
 */
package route.genie.navigator.Model.Message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Socket message typing or end_typing sent for a thread.
 */
public class TypingOrStopTypingRequest {

    @Expose
    @SerializedName("type")
    protected String type;

    @Expose
    @SerializedName("thread_id")
    protected String thread_id;

    public void setType(String type) {
        this.type = type;
    }

    public void setThread_id(String thread_id) {
        this.thread_id = thread_id;
    }
}
