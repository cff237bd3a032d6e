/*
 * Binds the info text and the yes and no buttons of a TakeVehicleHomeDialog from a root view into
 * its fields; unbind clears them.
 */
package route.genie.navigator.UI.Dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class TakeVehicleHomeDialog_ViewBinding implements Unbinder {
  private TakeVehicleHomeDialog target;

  public TakeVehicleHomeDialog_ViewBinding(TakeVehicleHomeDialog target) {
    // Defaults the root to the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public TakeVehicleHomeDialog_ViewBinding(TakeVehicleHomeDialog target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes these required lookups fail immediately.
    target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
    target.btn_yes = Utils.findRequiredViewAsType(source, R.id.btn_yes, "field 'btn_yes'", Button.class);
    target.btn_no = Utils.findRequiredViewAsType(source, R.id.btn_no, "field 'btn_no'", Button.class);
  }

  @Override
  public void unbind() {
    TakeVehicleHomeDialog target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_info = null;
    target.btn_yes = null;
    target.btn_no = null;
  }
}
