/*
 * Binds an OrdersFragment's order list, swipe container and progress bar from an inflated view.
 * unbind() nulls those three fields once and throws if called again.
 */
package route.genie.navigator.UI.Fragments;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class OrdersFragment_ViewBinding implements Unbinder {
    private OrdersFragment target;

    public OrdersFragment_ViewBinding(OrdersFragment target, View source) {
        this.target = target;

        // Each of the three ids is required; a missing id or a wrong view type throws
        // IllegalStateException and leaves any earlier field set.
        target.recycler_orders = Utils.findRequiredViewAsType(source, R.id.recycler_orders, "field 'recycler_orders'", RecyclerView.class);
        target.swipe_container = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipe_container'", SwipeRefreshLayout.class);
        target.pg_bar = Utils.findRequiredViewAsType(source, R.id.pg_bar, "field 'pg_bar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        OrdersFragment target = this.target;
        // A second unbind() throws here because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycler_orders = null;
        target.swipe_container = null;
        target.pg_bar = null;
    }
}
