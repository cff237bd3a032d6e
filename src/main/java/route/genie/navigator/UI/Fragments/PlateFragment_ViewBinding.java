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
 * Binds PlateFragment's fields to the views of its layout by id. Each lookup is required, so a
 * missing id or a wrong view type throws at bind time.
 */
public class PlateFragment_ViewBinding implements Unbinder {
  private PlateFragment target;

  @UiThread
  public PlateFragment_ViewBinding(PlateFragment target, View source) {
    // The lookups run in field order. If a view is missing, the lookup throws and every field
    // after it stays unset.
    this.target = target;

    target.til_plate = Utils.findRequiredViewAsType(source, R.id.til_plate, "field 'til_plate'", TextInputLayout.class);
    target.edt_plate = Utils.findRequiredViewAsType(source, R.id.edt_plate, "field 'edt_plate'", EditText.class);
    target.btn_confirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlateFragment target = this.target;
    // Unbinding a second time throws instead of passing silently, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fragment reference is dropped before the three fields are nulled, so this binding never
    // holds the fragment again.
    this.target = null;

    target.til_plate = null;
    target.edt_plate = null;
    target.btn_confirm = null;
  }
}
