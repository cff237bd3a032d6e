package route.genie.navigator.Model.Message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of chat threads; next and previous are the page links, null at either end.
 */
public class ChatRoomResponse {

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
    protected List<ChatRoom> chatRooms = new ArrayList<>();

    public String getNext() {
        return next;
    }

    public String getPrevious() {
        return previous;
    }

    public List<ChatRoom> getChatRooms() {
        return chatRooms;
    }
}
