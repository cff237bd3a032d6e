/*
 * Fills the three annotated fields of RecoveryPasswordFragment with views looked up by id, and
 * sets them back to null on unbind.
 */
package route.genie.navigator.UI.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import route.genie.navigator.R;

public class RecoveryPasswordFragment_ViewBinding implements Unbinder {
  private RecoveryPasswordFragment target;

  /**
   * Each lookup is required and typed, so a missing id or a view of the wrong class throws, naming
   * the quoted field.
   */
  public RecoveryPasswordFragment_ViewBinding(RecoveryPasswordFragment target, View source) {
    this.target = target;

    target.user_id_input_layout = Utils.findRequiredViewAsType(source, R.id.user_id_input_layout, "field 'user_id_input_layout'", TextInputLayout.class);
    target.edt_user_id = Utils.findRequiredViewAsType(source, R.id.edt_user_id, "field 'edt_user_id'", EditText.class);
    target.btn_send_code = Utils.findRequiredViewAsType(source, R.id.btn_send_code, "field 'btn_send_code'", Button.class);
  }

  @Override
  public void unbind() {
    RecoveryPasswordFragment target = this.target;
    // target is set to null on the first unbind, so calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.user_id_input_layout = null;
    target.edt_user_id = null;
    target.btn_send_code = null;
  }
}
