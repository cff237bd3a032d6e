/*
 * Binds the four views of a WhereToPayDialog by resource id and releases them. The one-argument
 * constructor searches the dialog window's decor view, and unbind() nulls the fields and works
 * only once.
 */
package route.genie.navigator.UI.Dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class WhereToPayDialog_ViewBinding implements Unbinder {
  private WhereToPayDialog target;

  public WhereToPayDialog_ViewBinding(WhereToPayDialog target) {
    // Passes the window's decor view as the search root, so the views are found only if that
    // window already contains the dialog layout.
    this(target, target.getWindow().getDecorView());
  }

  public WhereToPayDialog_ViewBinding(WhereToPayDialog target, View source) {
    this.target = target;

    target.tv_client_name = Utils.findRequiredViewAsType(source, R.id.tv_client_name, "field 'tv_client_name'", TextView.class);
    target.radio_pu = Utils.findRequiredViewAsType(source, R.id.radio_pu, "field 'radio_pu'", RadioButton.class);
    target.radio_do = Utils.findRequiredViewAsType(source, R.id.radio_do, "field 'radio_do'", RadioButton.class);
    target.btn_ok = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btn_ok'", Button.class);
  }

  @Override
  public void unbind() {
    WhereToPayDialog target = this.target;
    // A second unbind() throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_client_name = null;
    target.radio_pu = null;
    target.radio_do = null;
    target.btn_ok = null;
  }
}
