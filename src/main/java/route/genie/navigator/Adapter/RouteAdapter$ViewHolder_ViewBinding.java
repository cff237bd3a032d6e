/*
 * Binds the vehicle_route_layout field of a RouteAdapter.ViewHolder to the view with that id in
 * the item view, failing if the id is absent, and clears the field again on unbind.
 */
package route.genie.navigator.Adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class RouteAdapter$ViewHolder_ViewBinding implements Unbinder {
    private RouteAdapter.ViewHolder target;

    public RouteAdapter$ViewHolder_ViewBinding(RouteAdapter.ViewHolder target, View source) {
        this.target = target;

        target.vehicle_route_layout = Utils.findRequiredViewAsType(source, R.id.vehicle_route_layout, "field 'vehicle_route_layout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        RouteAdapter.ViewHolder target = this.target;
        // The target is nulled on the first unbind, so calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vehicle_route_layout = null;
    }
}
