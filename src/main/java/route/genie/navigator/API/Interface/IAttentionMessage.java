/*
 * Callbacks for attention-message requests: a pre-request hook, a parsed message list, a read
 * acknowledgement, and a failure status with body.
 */
package route.genie.navigator.API.Interface;

import java.util.List;

import route.genie.navigator.Model.Attention.AttentionMessage;

public interface IAttentionMessage {
    void onPrepareRequest();

    void responseSuccessAttentionMessage(List<AttentionMessage> attentionMessagess);

    void responseSuccessAttentionMessageRead();

    void responseFail(int code, String body);
}
