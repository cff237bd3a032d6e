/*
 * Connects the reset-password form to its fragment: three text fields for the code, the new
 * password and the confirmation, each with its own TextInputLayout, plus the save button. The
 * constructor sets seven fields and unbind nulls the same seven, so a field added to one list must
 * be added to the other.
 */
package route.genie.navigator.UI.Fragments;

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
 * Binds ResetPasswordFragment's fields to the views of its layout by id. Each lookup is required,
 * so a missing id or a wrong view type throws at bind time.
 */
public class ResetPasswordFragment_ViewBinding implements Unbinder {
  private ResetPasswordFragment target;

  @UiThread
  public ResetPasswordFragment_ViewBinding(ResetPasswordFragment target, View source) {
    this.target = target;

    // The EditTexts hold the text and the TextInputLayouts wrap them. Each is bound by its own id,
    // so both must exist in the layout.
    target.edt_code = Utils.findRequiredViewAsType(source, R.id.edt_code, "field 'edt_code'", EditText.class);
    target.edt_new_pass = Utils.findRequiredViewAsType(source, R.id.edt_new_pass, "field 'edt_new_pass'", EditText.class);
    target.edt_confirm_pass = Utils.findRequiredViewAsType(source, R.id.edt_confirm_pass, "field 'edt_confirm_pass'", EditText.class);
    target.code_input_layout = Utils.findRequiredViewAsType(source, R.id.code_input_layout, "field 'code_input_layout'", TextInputLayout.class);
    target.new_pass_input_layout = Utils.findRequiredViewAsType(source, R.id.new_pass_input_layout, "field 'new_pass_input_layout'", TextInputLayout.class);
    target.confirm_pass_input_layout = Utils.findRequiredViewAsType(source, R.id.confirm_pass_input_layout, "field 'confirm_pass_input_layout'", TextInputLayout.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPasswordFragment target = this.target;
    // target doubles as the bound flag: null means already unbound, and a repeat unbind throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_code = null;
    target.edt_new_pass = null;
    target.edt_confirm_pass = null;
    target.code_input_layout = null;
    target.new_pass_input_layout = null;
    target.confirm_pass_input_layout = null;
    target.btn_save = null;
  }
}
