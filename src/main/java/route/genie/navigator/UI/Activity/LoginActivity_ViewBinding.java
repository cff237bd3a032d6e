/*
 * Sets LoginActivity's six view fields from a root view and sets them back to null on unbind, so
 * the activity stops holding its views. The one-argument constructor searches the window's decor
 * view.
 */
package route.genie.navigator.UI.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import route.genie.navigator.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup also checks the view's class. The quoted field name is the label used in the
    // error if the id is missing or has another type, and that error stops the remaining
    // assignments.
    target.edt_driver_id = Utils.findRequiredViewAsType(source, R.id.edt_driver_id, "field 'edt_driver_id'", EditText.class);
    target.edt_driver_password = Utils.findRequiredViewAsType(source, R.id.edt_driver_password, "field 'edt_driver_password'", EditText.class);
    target.driver_id_input_layout = Utils.findRequiredViewAsType(source, R.id.driver_id_input_layout, "field 'driver_id_input_layout'", TextInputLayout.class);
    target.btn_login = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btn_login'", Button.class);
    target.btn_forget_password = Utils.findRequiredViewAsType(source, R.id.btn_forget_password, "field 'btn_forget_password'", Button.class);
    target.img_info = Utils.findRequiredViewAsType(source, R.id.img_info, "field 'img_info'", ImageView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Because target is cleared before the fields, a second unbind throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_driver_id = null;
    target.edt_driver_password = null;
    target.driver_id_input_layout = null;
    target.btn_login = null;
    target.btn_forget_password = null;
    target.img_info = null;
  }
}
