/*
 * Binds and releases the three view fields of CaregiverSupVisitsFragment. The constructor looks up
 * each view by id in the source view and fails if one is missing or of another type. unbind nulls
 * the fields and may run only once.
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

public class CaregiverSupVisitsFragment_ViewBinding implements Unbinder {
  private CaregiverSupVisitsFragment target;

  @UiThread
  public CaregiverSupVisitsFragment_ViewBinding(CaregiverSupVisitsFragment target, View source) {
    this.target = target;

    target.layout_no_visit = Utils.findRequiredViewAsType(source, R.id.layout_no_visit, "field 'layout_no_visit'", LinearLayout.class);
    target.recycler_data = Utils.findRequiredViewAsType(source, R.id.recycler_data, "field 'recycler_data'", RecyclerView.class);
    target.swipe_container = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipe_container'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CaregiverSupVisitsFragment target = this.target;
    // A second unbind throws, since the target reference is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_no_visit = null;
    target.recycler_data = null;
    target.swipe_container = null;
  }
}
