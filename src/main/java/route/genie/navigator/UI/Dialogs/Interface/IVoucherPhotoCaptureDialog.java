/*
 * Callback contract that hands the Order back once voucher photo capture completes.
 */
package route.genie.navigator.UI.Dialogs.Interface;

import route.genie.navigator.Model.Order.Order;

/**
 * Interface for VoucherPhotoCaptureDialog
 */

public interface IVoucherPhotoCaptureDialog {
  void onVoucherPhotoCaptureCompleted(Order order);
}
