/*
 * Fills and clears the three view fields of TodayVisitsFragment. The constructor looks each view
 * up in the given root, and unbind sets the fields back to null.
 */
package route.genie.navigator.UI.Fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class TodayVisitsFragment_ViewBinding implements Unbinder {
    private TodayVisitsFragment target;

    @UiThread
    public TodayVisitsFragment_ViewBinding(TodayVisitsFragment target, View source) {
        this.target = target;

        // Each lookup names its field, so a missing view or one of the wrong type fails with an
        // error that names that field.
        target.layout_no_visit = Utils.findRequiredViewAsType(source, R.id.layout_no_visit, "field 'layout_no_visit'", LinearLayout.class);
        target.recycler_data = Utils.findRequiredViewAsType(source, R.id.recycler_data, "field 'recycler_data'", RecyclerView.class);
        target.swipe_container = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipe_container'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TodayVisitsFragment target = this.target;
        // A second unbind throws. The first call drops target before the fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout_no_visit = null;
        target.recycler_data = null;
        target.swipe_container = null;
    }
}
