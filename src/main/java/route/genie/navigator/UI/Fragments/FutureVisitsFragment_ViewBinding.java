/*
 * Binds FutureVisitsFragment's three view fields to views found by id under the given root view,
 * and clears them on unbind. A missing id or a view of another type makes binding fail with a
 * message naming the field.
 */
package route.genie.navigator.UI.Fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class FutureVisitsFragment_ViewBinding implements Unbinder {
  private FutureVisitsFragment target;

  public FutureVisitsFragment_ViewBinding(FutureVisitsFragment target, View source) {
    this.target = target;

    target.layout_no_visit = Utils.findRequiredViewAsType(source, R.id.layout_no_visit, "field 'layout_no_visit'", LinearLayout.class);
    target.recycler_data = Utils.findRequiredViewAsType(source, R.id.recycler_data, "field 'recycler_data'", RecyclerView.class);
    target.swipe_container = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipe_container'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FutureVisitsFragment target = this.target;
    // target is nulled before the fields are cleared, so unbind works once and a second call
    // throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_no_visit = null;
    target.recycler_data = null;
    target.swipe_container = null;
  }
}
