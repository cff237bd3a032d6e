/*
 * A dialog that cannot be cancelled shows an order's client name and phone, takes an optional
 * comment, and on submit hands the order to an IAccountingDialog listener. A submit click first
 * passes a filter: offline mode lets it through, and online it needs an order and a network check.
 * The click then sends any comment as a note and asks for either a signature or a completion. Set
 * the listener with setOnAccountingDialogListener before the user submits, or clicks do nothing.
 * dismiss ends the click subscription.
 */
package route.genie.navigator.UI.Dialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import route.genie.navigator.AppConstants;
import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.OfflineMode.OfflineModeLogic;
import route.genie.navigator.R;
import route.genie.navigator.UI.Dialogs.Interface.IAccountingDialog;

public class AccountingDialog extends BaseDialog {

  @BindView(R.id.tv_order_info)
  protected TextView tv_order_info;

  @BindView(R.id.edt_comment)
  protected EditText edt_comment;

  @BindView(R.id.btn_complete_or_signature)
  protected Button btn_complete_or_signature;

  private IAccountingDialog iAccountingDialog;
  private Order order;

  private final Disposable disposable;

  public AccountingDialog(
      Context context, Order order, AppConstants.CompleteOrderType completeOrderType) {
    super(context);

    WindowManager.LayoutParams wmlp = getWindow().getAttributes();

    wmlp.gravity = Gravity.CENTER;
    getWindow().setAttributes(wmlp);
    setTitle(null);
    // Back presses and outside touches cannot close it; only dismiss does.
    setCancelable(false);
    setOnCancelListener(null);

    View layout = View.inflate(context, R.layout.dialog_accounting, null);
    // Binding must come before setUIContent and setData, which both write to the bound views.
    ButterKnife.bind(this, layout);
    setUIContent(layout);

    // With a null order the info text keeps its layout value, and unless offline every submit is
    // filtered out.
    if (order != null) {
      this.order = order;
      setData(order);
    }

    // Offline, every click passes, even with a null order. Online, a click passes only with an
    // order and a working connection; otherwise it is dropped without feedback.
    disposable =
        RxView.clicks(btn_complete_or_signature)
            .filter(
                o -> {
                  if (OfflineModeLogic.getInstance().isOfflineMode()) {
                    return true;
                  } else {
                    if (order == null) {
                      return false;
                    } else {
                      return (AppHelper.checkInternet(getContext()));
                    }
                  }
                })
            .subscribe(
                o -> {
                  if (iAccountingDialog != null) {
                    // The note is sent before the signature or completion call. A comment of only
                    // spaces still counts as non-empty.
                    if (!edt_comment.getText().toString().isEmpty()) {
                      iAccountingDialog.onCreateNote(order, edt_comment.getText().toString());
                    }
                    // A signature is requested only when isSignature_need and
                    // isCollect_signature_at_do are true and isHas_client_signature_do is false;
                    // otherwise the order completes directly.
                    if (order != null
                        && order.isSignature_need()
                        && order.isCollect_signature_at_do()
                        && !order.isHas_client_signature_do()) {

                      // The completion type is stored on the order, so the onSignature handler can
                      // read which completion was chosen.
                      order.setCompleteOrderType(completeOrderType);
                      iAccountingDialog.onSignature(order);
                    } else {
                      // Only SIMPLE leads to onComplete; any other type, and null, leads to
                      // onCompleteWhole.
                      if (completeOrderType != null
                          && completeOrderType == AppConstants.CompleteOrderType.SIMPLE) {
                        iAccountingDialog.onComplete(order);
                      } else {
                        iAccountingDialog.onCompleteWhole(order);
                      }
                    }
                  }
                },
                Throwable::printStackTrace);

    setContentView(layout);
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  @Override
  public void setUIContent(View layout) {
    btn_complete_or_signature.setText(getContext().getResources().getText(R.string.submit));
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
  }

  public void setOnAccountingDialogListener(IAccountingDialog changeWayPointListener) {
    this.iAccountingDialog = changeWayPointListener;
  }

  @Override
  public void dismiss() {
    // Stops the click stream so no submit reaches the listener after the dialog closes.
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
    super.dismiss();
  }

  /**
   * Builds the client string, then a space, first name, space, last name, two spaces, the phone
   * string, a space and phone1. For example, "Client A B  Phone 123" when those strings read
   * Client and Phone. Needs getClient_detail() to be non-null.
   */
  private void setData(Order order) {
    StringBuilder build = new StringBuilder();
    build
        .append(getContext().getResources().getText(R.string.client))
        .append(" ")
        .append(order.getClient_detail().getFirstName())
        .append(" ")
        .append(order.getClient_detail().getLastName())
        .append("  ")
        .append(getContext().getResources().getText(R.string.phone))
        .append(" ")
        .append(order.getClient_detail().getPhone1());
    tv_order_info.setText(build);
  }

  public Order getOrder() {
    return order;
  }

  /**
   * The submit handler captured the constructor's order, so an order set here changes only what
   * getOrder returns, not what is shown or sent.
   */
  public void setOrder(Order order) {
    this.order = order;
  }
}
