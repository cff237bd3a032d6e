package route.genie.navigator.UI.Dialogs.Interface;

import route.genie.navigator.Model.Order.Order;

/**
 * Interface for WhereToPayDialog
 */

public interface IWhereToPayDialog {
  /**
   * Method onPayToPUAddress - payment is collected at the pick-up address
   */
  void onPayToPUAddress(Order order);
  /**
   * Method onPayToDOAddress - payment is collected at the drop-off address
   */
  void onPayToDOAddress(Order order);
}
