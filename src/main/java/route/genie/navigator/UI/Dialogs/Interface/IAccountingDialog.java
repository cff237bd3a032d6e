package route.genie.navigator.UI.Dialogs.Interface;

import route.genie.navigator.Model.Order.Order;

/**
 * Interface for AccountingDialog
 */

public interface IAccountingDialog {
  /**
   * Method onCreateNote - adds a note to the order
   */
  void onCreateNote(Order order, String note);
  /**
   * Method onComplete - completes the order
   */
  void onComplete(Order order);
  /**
   * Method onCompleteWhole - completes the whole order
   */
  void onCompleteWhole(Order order);
  /**
   * Method onSignature - requests a signature for the order
   */
  void onSignature(Order order);
}
