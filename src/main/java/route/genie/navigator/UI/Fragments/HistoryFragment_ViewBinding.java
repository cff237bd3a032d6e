/*
 * Hands the history screen's three total labels and its orders list to HistoryFragment, and nulls
 * them again on unbind. Fragment code may use these fields only between construction and unbind,
 * because they are null outside that span.
 */
package route.genie.navigator.UI.Fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

/**
 * Binds HistoryFragment's fields to the views of its layout by id. Each lookup is required, so a
 * missing id or a wrong view type throws at bind time.
 */
public class HistoryFragment_ViewBinding implements Unbinder {
  private HistoryFragment target;

  @UiThread
  public HistoryFragment_ViewBinding(HistoryFragment target, View source) {
    this.target = target;

    // Each total has its own TextView. All three ids must exist in the layout that source was
    // inflated from.
    target.tv_total_trips = Utils.findRequiredViewAsType(source, R.id.tv_total_trips, "field 'tv_total_trips'", TextView.class);
    target.tv_total_mileage = Utils.findRequiredViewAsType(source, R.id.tv_total_mileage, "field 'tv_total_mileage'", TextView.class);
    target.tv_total_price = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tv_total_price'", TextView.class);
    target.recycler_orders = Utils.findRequiredViewAsType(source, R.id.recycler_orders, "field 'recycler_orders'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryFragment target = this.target;
    // target is null only after a first unbind, so this rejects a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_total_trips = null;
    target.tv_total_mileage = null;
    target.tv_total_price = null;
    target.recycler_orders = null;
  }
}
