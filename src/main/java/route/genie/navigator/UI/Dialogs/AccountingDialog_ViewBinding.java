/*
 * ButterKnife binding for AccountingDialog: it looks up the three views by id in a source view and
 * stores them in the dialog's fields, and unbind nulls those fields again.
 */
package route.genie.navigator.UI.Dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class AccountingDialog_ViewBinding implements Unbinder {
  private AccountingDialog target;

  public AccountingDialog_ViewBinding(AccountingDialog target) {
    // With no source given, views are searched in the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public AccountingDialog_ViewBinding(AccountingDialog target, View source) {
    this.target = target;

    // A required lookup: a missing id or a view of another type makes ButterKnife throw here.
    target.tv_order_info = Utils.findRequiredViewAsType(source, R.id.tv_order_info, "field 'tv_order_info'", TextView.class);
    target.edt_comment = Utils.findRequiredViewAsType(source, R.id.edt_comment, "field 'edt_comment'", EditText.class);
    target.btn_complete_or_signature = Utils.findRequiredViewAsType(source, R.id.btn_complete_or_signature, "field 'btn_complete_or_signature'", Button.class);
  }

  @Override
  public void unbind() {
    AccountingDialog target = this.target;
    // A second unbind throws, because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_order_info = null;
    target.edt_comment = null;
    target.btn_complete_or_signature = null;
  }
}
