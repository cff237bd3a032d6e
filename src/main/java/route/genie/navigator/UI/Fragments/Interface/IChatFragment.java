/*
 * Declares one callback, onCloseChat, which implementers supply to handle closing a chat.
 */
package route.genie.navigator.UI.Fragments.Interface;

public interface IChatFragment {

    void onCloseChat();
}
