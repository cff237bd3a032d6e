/*
 * Binds the three views of the future schedule fragment by id and clears them again on unbind.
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

public class TransitScheduleFutureFragment_ViewBinding implements Unbinder {
  private TransitScheduleFutureFragment target;

  @UiThread
  public TransitScheduleFutureFragment_ViewBinding(TransitScheduleFutureFragment target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if its view is missing or is of another type.
    target.layout_no_data = Utils.findRequiredViewAsType(source, R.id.layout_no_data, "field 'layout_no_data'", LinearLayout.class);
    target.recycler_data = Utils.findRequiredViewAsType(source, R.id.recycler_data, "field 'recycler_data'", RecyclerView.class);
    target.swipe_container = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipe_container'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransitScheduleFutureFragment target = this.target;
    // Target is nulled after the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_no_data = null;
    target.recycler_data = null;
    target.swipe_container = null;
  }
}
