/*
 * Connects a MaintenanceAdapter.ViewHolder to its row view. The constructor finds the
 * item_maintenance LinearLayout in source and stores it in the holder, failing if that view is
 * missing or of another type. unbind clears the field and throws IllegalStateException on a second
 * call.
 */
package route.genie.navigator.Adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class MaintenanceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MaintenanceAdapter.ViewHolder target;

  public MaintenanceAdapter$ViewHolder_ViewBinding(MaintenanceAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.item_maintenance = Utils.findRequiredViewAsType(source, R.id.item_maintenance, "field 'item_maintenance'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MaintenanceAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item_maintenance = null;
  }
}
