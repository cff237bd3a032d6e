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
 * Binds OdometerDialog's fields to the views of its layout by id. Each lookup is required, so a
 * missing id or a wrong view type throws at bind time.
 */
public class OdometerDialog_ViewBinding implements Unbinder {
  private OdometerDialog target;

  @UiThread
  public OdometerDialog_ViewBinding(OdometerDialog target) {
    // Searches the decor view, so setContentView must run on the dialog before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OdometerDialog_ViewBinding(OdometerDialog target, View source) {
    this.target = target;

    // The first failed lookup throws; the fields after it stay unset.
    target.til_odometer = Utils.findRequiredViewAsType(source, R.id.til_odometer, "field 'til_odometer'", TextInputLayout.class);
    target.edt_odometer = Utils.findRequiredViewAsType(source, R.id.edt_odometer, "field 'edt_odometer'", EditText.class);
    target.btn_confirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OdometerDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A repeated unbind throws from here on.
    this.target = null;

    // The dialog holds no views after this.
    target.til_odometer = null;
    target.edt_odometer = null;
    target.btn_confirm = null;
  }
}
