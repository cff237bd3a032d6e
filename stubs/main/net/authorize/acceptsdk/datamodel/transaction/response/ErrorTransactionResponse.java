// Stand-in for the Authorize.Net Accept SDK for Android (not served by any registry); only what
// the app calls.
package net.authorize.acceptsdk.datamodel.transaction.response;

import java.util.List;

/**
 * A refused request: the result code and the messages that say why.
 */
public class ErrorTransactionResponse {

    private final String resultCode;
    private final List<Message> messages;

    public ErrorTransactionResponse(String resultCode, List<Message> messages) {
        this.resultCode = resultCode;
        this.messages = messages;
    }

    public String getResultCode() {
        return resultCode;
    }

    public Message getFirstErrorMessage() {
        return messages.isEmpty() ? null : messages.get(0);
    }

    public static class Message {
        private final String messageText;

        public Message(String messageText) {
            this.messageText = messageText;
        }

        public String getMessageText() {
            return messageText;
        }
    }
}
