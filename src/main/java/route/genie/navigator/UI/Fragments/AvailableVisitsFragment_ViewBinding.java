/*
 * Performs ButterKnife's view lookups for AvailableVisitsFragment. The constructor assigns the
 * empty-state layout, the list and the refresh container from the inflated view. unbind sets them
 * back to null.
 */
package route.genie.navigator.UI.Fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class AvailableVisitsFragment_ViewBinding implements Unbinder {

    private AvailableVisitsFragment target;

    /**
     * Each lookup throws if its id is absent from source or has a different view type.
     */
    public AvailableVisitsFragment_ViewBinding(AvailableVisitsFragment target, View source) {
        this.target = target;

        target.layout_no_visit = Utils.findRequiredViewAsType(source,
                R.id.layout_no_visit, "field 'layout_no_visit'", LinearLayout.class);

        target.recycler_data = Utils.findRequiredViewAsType(source,
                R.id.recycler_data, "field 'recycler_data'", RecyclerView.class);

        target.swipe_container = Utils.findRequiredViewAsType(source,
                R.id.swipe_container, "field 'swipe_container'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        AvailableVisitsFragment target = this.target;
        // Guards against unbinding twice; target is cleared before the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout_no_visit = null;
        target.recycler_data = null;
        target.swipe_container = null;
    }
}
