/*
 * A click callback overloaded for two item types, so one listener can handle both ChatRoom and
 * ClientThread rows.
 */
package route.genie.navigator.Adapter.Interface;

import route.genie.navigator.Model.Message.ChatRoom;
import route.genie.navigator.Model.Message.ClientThread;

public interface IChatsAdapter {
    void onItemClick(ChatRoom chatRoom);
    void onItemClick(ClientThread clientThread);
}
