/*
 * Performs ButterKnife's view lookups for AvailabilityFragment. ButterKnife.bind(this, view) in
 * the fragment builds this binder. The constructor finds each bound id in the inflated view and
 * writes it into the fragment's matching field. unbind sets those fields back to null.
 */
package route.genie.navigator.UI.Fragments;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;
import route.genie.navigator.UI.CustomeView.CalendarView;

public class AvailabilityFragment_ViewBinding implements Unbinder {

    private AvailabilityFragment target;

    /**
     * findRequiredViewAsType throws if an id is missing from source or its view has a different
     * type; the quoted field name goes into that error message.
     */
    public AvailabilityFragment_ViewBinding(AvailabilityFragment target, View source) {
        this.target = target;

        target.swipe_container = Utils.findRequiredViewAsType(source,
                R.id.swipe_container, "field 'swipe_container'",
                SwipeRefreshLayout.class);
        target.btn_edit_availability = Utils.findRequiredViewAsType(source,
                R.id.btn_edit_availability, "field 'btn_edit_availability'", Button.class);
        target.btn_add_exclusions = Utils.findRequiredViewAsType(source,
                R.id.btn_add_exclusions, "field 'btn_add_exclusions'", Button.class);
        target.recycler_data = Utils.findRequiredViewAsType(source, R.id.recycler_data,
                "field 'recycler_data'", RecyclerView.class);
        target.calendar_view = Utils.findRequiredViewAsType(source, R.id.calendar_view,
                "field 'calendar_view'", CalendarView.class);

    }

    @Override
    public void unbind() {
        AvailabilityFragment target = this.target;
        // A second unbind call fails here, because the first one already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the old view hierarchy.
        target.swipe_container = null;
        target.btn_edit_availability = null;
        target.btn_add_exclusions = null;
        target.recycler_data = null;
        target.calendar_view = null;
    }
}
