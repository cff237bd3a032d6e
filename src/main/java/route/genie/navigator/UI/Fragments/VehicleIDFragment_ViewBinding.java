/*
 * Binds the vehicle entry screen: the vehicle text field with its TextInputLayout, a confirm
 * button and a list, and clears all four on unbind. Build the binding once the fragment's view
 * exists, because calling unbind a second time throws.
 */
package route.genie.navigator.UI.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

/**
 * Binds VehicleIDFragment's fields to the views of its layout by id. Each lookup is required, so a
 * missing id or a wrong view type throws at bind time.
 */
public class VehicleIDFragment_ViewBinding implements Unbinder {
  private VehicleIDFragment target;

  @UiThread
  public VehicleIDFragment_ViewBinding(VehicleIDFragment target, View source) {
    this.target = target;

    // The EditText and its wrapper are found by separate ids, and both must resolve within
    // source's view tree.
    target.edt_vehicle = Utils.findRequiredViewAsType(source, R.id.edt_vehicle, "field 'edt_vehicle'", EditText.class);
    target.til_vehicle = Utils.findRequiredViewAsType(source, R.id.til_vehicle, "field 'til_vehicle'", TextInputLayout.class);
    target.btn_confirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleIDFragment target = this.target;
    // A null target marks a binding that has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_vehicle = null;
    target.til_vehicle = null;
    target.btn_confirm = null;
    target.recycler_view = null;
  }
}
