/*
 * Callback contract with one no-argument confirmation method for an order-status dialog.
 */
package route.genie.navigator.UI.Dialogs.Interface;

public interface IUpdateOrderStatusDialog {
  void onConfirm();
}
