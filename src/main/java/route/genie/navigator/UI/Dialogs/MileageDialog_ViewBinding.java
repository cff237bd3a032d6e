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
 * Binds MileageDialog's fields to the views of its layout by id. Each lookup is required, so a
 * missing id or a wrong view type throws at bind time.
 */
public class MileageDialog_ViewBinding implements Unbinder {
  private MileageDialog target;

  @UiThread
  public MileageDialog_ViewBinding(MileageDialog target) {
    // The decor view is searched, so the dialog's layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MileageDialog_ViewBinding(MileageDialog target, View source) {
    this.target = target;

    // The first failed lookup throws and the later fields stay unassigned.
    target.til_mileage = Utils.findRequiredViewAsType(source, R.id.til_mileage, "field 'til_mileage'", TextInputLayout.class);
    target.edt_mileage = Utils.findRequiredViewAsType(source, R.id.edt_mileage, "field 'edt_mileage'", EditText.class);
    target.btn_confirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MileageDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws once this is null.
    this.target = null;

    // The dialog keeps no views after this.
    target.til_mileage = null;
    target.edt_mileage = null;
    target.btn_confirm = null;
  }
}
