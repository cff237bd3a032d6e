/*
 * Binds the transit stops screen's toolbar, empty-state layout, stops list and swipe-refresh
 * container to its fragment, and unbind drops all four. The fragment may use these fields only
 * after the constructor and before unbind.
 */
package route.genie.navigator.UI.Fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

/**
 * Binds TransitStopsFragment's fields to the views of its layout by id. Each lookup is required,
 * so a missing id or a wrong view type throws at bind time.
 */
public class TransitStopsFragment_ViewBinding implements Unbinder {
  private TransitStopsFragment target;

  @UiThread
  public TransitStopsFragment_ViewBinding(TransitStopsFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // layout_no_data must be a LinearLayout in the layout file. Any other view type under this id
    // makes the typed lookup throw.
    target.layout_no_data = Utils.findRequiredViewAsType(source, R.id.layout_no_data, "field 'layout_no_data'", LinearLayout.class);
    target.recycler_data = Utils.findRequiredViewAsType(source, R.id.recycler_data, "field 'recycler_data'", RecyclerView.class);
    target.swipe_container = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipe_container'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransitStopsFragment target = this.target;
    // Reading target into a local lets the nulling below still reach the fragment after the field
    // has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.layout_no_data = null;
    target.recycler_data = null;
    target.swipe_container = null;
  }
}
