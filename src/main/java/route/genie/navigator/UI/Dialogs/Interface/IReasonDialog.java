package route.genie.navigator.UI.Dialogs.Interface;

import route.genie.navigator.Model.Order.Reason;

/**
 * Implementation interface for ReasonDialog interface
 */

public interface IReasonDialog {
  /**
   * Method onGetReason when a reason is chosen
   * @param reason - current choosing reason
   */
  void onGetReason(Reason reason);
  /**
   * Method onNoReasons when current list of reasons is empty
   */
  void onNoReasons();
}
