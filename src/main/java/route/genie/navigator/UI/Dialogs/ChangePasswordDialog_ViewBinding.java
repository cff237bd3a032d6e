/*
 * Attaches a ChangePasswordDialog to its two password input layouts, their text fields and the
 * confirm button, and later detaches them. The constructor fills the dialog's fields from a root
 * view. Unbind clears those same five fields, so code that holds the dialog must not use them
 * afterwards.
 */
package route.genie.navigator.UI.Dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.google.android.material.textfield.TextInputLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

/**
 * Binds ChangePasswordDialog's fields to the views of its layout by id. Each lookup is required,
 * so a missing id or a wrong view type throws at bind time.
 */
public class ChangePasswordDialog_ViewBinding implements Unbinder {
  private ChangePasswordDialog target;

  @UiThread
  public ChangePasswordDialog_ViewBinding(ChangePasswordDialog target) {
    // Uses the window's decor view as the root, so it finds the views only after the dialog's
    // layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePasswordDialog_ViewBinding(ChangePasswordDialog target, View source) {
    // Kept so unbind can reach the same dialog, and so it can tell whether it has already run.
    this.target = target;

    target.new_pass_input_layout = Utils.findRequiredViewAsType(source, R.id.new_pass_input_layout, "field 'new_pass_input_layout'", TextInputLayout.class);
    target.confirm_pass_input_layout = Utils.findRequiredViewAsType(source, R.id.confirm_pass_input_layout, "field 'confirm_pass_input_layout'", TextInputLayout.class);
    target.edt_new_pass = Utils.findRequiredViewAsType(source, R.id.edt_new_pass, "field 'edt_new_pass'", EditText.class);
    target.edt_confirm_pass = Utils.findRequiredViewAsType(source, R.id.edt_confirm_pass, "field 'edt_confirm_pass'", EditText.class);
    target.btn_confirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswordDialog target = this.target;
    // A second call throws because the first call already set target to null, so each binding is
    // unbound at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.new_pass_input_layout = null;
    target.confirm_pass_input_layout = null;
    target.edt_new_pass = null;
    target.edt_confirm_pass = null;
    target.btn_confirm = null;
  }
}
