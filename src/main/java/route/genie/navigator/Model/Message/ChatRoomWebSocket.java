package route.genie.navigator.Model.Message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Socket message new_thread or del_thread, with the thread under "data".
 */
public class ChatRoomWebSocket {

    @Expose
    @SerializedName("type")
    protected String type;

    /**
     * new_thread and del_thread both carry a full ChatRoom, and only type tells them apart.
     */
    @Expose
    @SerializedName("data")
    protected ChatRoom chatRoom;

    public String getType() {
        return type;
    }

    public ChatRoom getChatRoom() {
        return chatRoom;
    }
}
