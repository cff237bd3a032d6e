package route.genie.navigator.UI.Dialogs.Interface;

import route.genie.navigator.Model.Attention.AttentionRead;

/**
 * Created to make interface for AttentionMessageDialog
 */

public interface IAttentionMessageDialog {

  /**
   * Receives the id of the attention message being signed.
   */
  void onAttentionSign(int id);

  /**
   * Receives the attention record that was viewed.
   */
  void onAttentionView(AttentionRead attention);
}
