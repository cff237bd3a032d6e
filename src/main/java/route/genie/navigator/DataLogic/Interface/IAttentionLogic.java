/*
 * Callback that hands an AttentionMessage to a listener to show.
 */
package route.genie.navigator.DataLogic.Interface;

import route.genie.navigator.Model.Attention.AttentionMessage;

public interface IAttentionLogic {
    void onShowAttentionMessage(AttentionMessage attentionMessage);
}
