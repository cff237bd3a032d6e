package route.genie.navigator.Model.Message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of messages; next and previous are the page links, null at either end.
 */
public class MessageResponse {

    @Expose
    @SerializedName("next")
    protected String next;

    @Expose
    @SerializedName("previous")
    protected String previous;

    /**
     * Read from "results". A page without that key gives an empty list, while an explicit JSON
     * null gives null.
     */
    @Expose
    @SerializedName("results")
    protected List<Message> messages = new ArrayList<>();

    public String getNext() {
        return next;
    }

    public String getPrevious() {
        return previous;
    }

    public List<Message> getMessages() {
        return messages;
    }
}
