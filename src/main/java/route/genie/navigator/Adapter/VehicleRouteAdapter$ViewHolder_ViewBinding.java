/*
 * Binds VehicleRouteAdapter.ViewHolder's single container field to the LinearLayout with that id
 * in the item view, and nulls it on unbind. The lookup throws if the view is missing, and a second
 * unbind throws IllegalStateException.
 */
package route.genie.navigator.Adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class VehicleRouteAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VehicleRouteAdapter.ViewHolder target;

  public VehicleRouteAdapter$ViewHolder_ViewBinding(VehicleRouteAdapter.ViewHolder target, View source) {
    this.target = target;

    target.vehicle_route_layout = Utils.findRequiredViewAsType(source, R.id.vehicle_route_layout, "field 'vehicle_route_layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VehicleRouteAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vehicle_route_layout = null;
  }
}
