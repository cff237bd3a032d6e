package route.genie.navigator.UI.Dialogs.Interface;

import route.genie.navigator.Model.Order.Order;

/**
 * Created to make interface for payment dialog
 */

public interface IPaymentDialog {
  /**
   * Method onBackStep for going back a step with the order
   */
  void onBackStep(Order order);
  /**
   * Method onHideDialog for hiding the dialog
   */
  void onHideDialog();
}
