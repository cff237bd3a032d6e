/*
 * Assigns the three tab buttons of ChangeVehicleDialog from a given root view and clears them on
 * unbind. Only the root-view constructor exists, since the fragment's views come from onCreateView
 * rather than a window. A missing id or wrong type fails at construction, and a second unbind
 * throws.
 */
package route.genie.navigator.UI.Dialogs;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class ChangeVehicleDialog_ViewBinding implements Unbinder {
  private ChangeVehicleDialog target;

  public ChangeVehicleDialog_ViewBinding(ChangeVehicleDialog target, View source) {
    this.target = target;

    target.btn_vehicle_id = Utils.findRequiredViewAsType(source, R.id.btn_vehicle_id, "field 'btn_vehicle_id'", Button.class);
    target.btn_plate_number = Utils.findRequiredViewAsType(source, R.id.btn_plate_number, "field 'btn_plate_number'", Button.class);
    target.btn_qr_code = Utils.findRequiredViewAsType(source, R.id.btn_qr_code, "field 'btn_qr_code'", Button.class);
  }

  @Override
  public void unbind() {
    ChangeVehicleDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_vehicle_id = null;
    target.btn_plate_number = null;
    target.btn_qr_code = null;
  }
}
