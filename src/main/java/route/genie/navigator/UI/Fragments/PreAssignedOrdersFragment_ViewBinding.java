/*
 * Ties the pre-assigned orders screen's date label, date row, orders list and progress bar to its
 * fragment, and releases them on unbind. Build the binding after the fragment's view exists, and
 * unbind it at most once.
 */
package route.genie.navigator.UI.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

/**
 * Binds PreAssignedOrdersFragment's fields to the views of its layout by id. Each lookup is
 * required, so a missing id or a wrong view type throws at bind time.
 */
public class PreAssignedOrdersFragment_ViewBinding implements Unbinder {
  private PreAssignedOrdersFragment target;

  @UiThread
  public PreAssignedOrdersFragment_ViewBinding(PreAssignedOrdersFragment target, View source) {
    this.target = target;

    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    // btn_date is bound as a LinearLayout, so the view with this id must be a LinearLayout or a
    // subclass of it, or the typed lookup throws.
    target.btn_date = Utils.findRequiredViewAsType(source, R.id.btn_date, "field 'btn_date'", LinearLayout.class);
    target.recycler_orders = Utils.findRequiredViewAsType(source, R.id.recycler_orders, "field 'recycler_orders'", RecyclerView.class);
    target.pg_bar = Utils.findRequiredViewAsType(source, R.id.pg_bar, "field 'pg_bar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreAssignedOrdersFragment target = this.target;
    // The first unbind nulled target, so any repeat call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_date = null;
    target.btn_date = null;
    target.recycler_orders = null;
    target.pg_bar = null;
  }
}
