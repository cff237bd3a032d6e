/*
 * Binds the two list views of OrdersFromShiftFragment by id and clears them again. Each lookup
 * throws when the view is missing from source or has another type.
 */
package route.genie.navigator.UI.Fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class OrdersFromShiftFragment_ViewBinding implements Unbinder {
  private OrdersFromShiftFragment target;

  public OrdersFromShiftFragment_ViewBinding(OrdersFromShiftFragment target, View source) {
    this.target = target;

    target.recycler_data = Utils.findRequiredViewAsType(source, R.id.recycler_data, "field 'recycler_data'", RecyclerView.class);
    target.swipe_container = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipe_container'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    OrdersFromShiftFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler_data = null;
    target.swipe_container = null;
  }
}
