/*
 * Attaches a LoginDialog to its title, its login and password fields and its cancel and login
 * buttons, and later releases them. Binding writes the five views into the dialog's fields. Unbind
 * first marks the binding as used by dropping its target, then nulls the fields.
 */
package route.genie.navigator.UI.Dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

/**
 * Binds LoginDialog's fields to the views of its layout by id. Each lookup is required, so a
 * missing id or a wrong view type throws at bind time.
 */
public class LoginDialog_ViewBinding implements Unbinder {
  private LoginDialog target;

  @UiThread
  public LoginDialog_ViewBinding(LoginDialog target) {
    // The decor view holds the dialog's whole content, so this works only after setContentView has
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginDialog_ViewBinding(LoginDialog target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.edt_login = Utils.findRequiredViewAsType(source, R.id.edt_login, "field 'edt_login'", EditText.class);
    target.edt_password = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edt_password'", EditText.class);
    target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
    target.btn_login = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btn_login'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind on this binding throws instead of clearing
    // the fields again.
    this.target = null;

    target.tv_title = null;
    target.edt_login = null;
    target.edt_password = null;
    target.btn_cancel = null;
    target.btn_login = null;
  }
}
