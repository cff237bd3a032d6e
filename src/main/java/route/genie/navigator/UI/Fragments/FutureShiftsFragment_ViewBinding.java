/*
 * Binds FutureShiftsFragment's four view fields to views found by id under the given root view,
 * and clears them on unbind. Utils.findRequiredViewAsType fails with a message naming the field
 * when an id is missing or its view has another type.
 */
package route.genie.navigator.UI.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class FutureShiftsFragment_ViewBinding implements Unbinder {
  private FutureShiftsFragment target;

  public FutureShiftsFragment_ViewBinding(FutureShiftsFragment target, View source) {
    this.target = target;

    target.layout_no_shift = Utils.findRequiredViewAsType(source, R.id.layout_no_shift, "field 'layout_no_shift'", LinearLayout.class);
    target.recycler_data = Utils.findRequiredViewAsType(source, R.id.recycler_data, "field 'recycler_data'", RecyclerView.class);
    target.swipe_container = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipe_container'", SwipeRefreshLayout.class);
    target.btn_current_shift = Utils.findRequiredViewAsType(source, R.id.btn_current_shift, "field 'btn_current_shift'", Button.class);
  }

  @Override
  public void unbind() {
    FutureShiftsFragment target = this.target;
    // unbind nulls target before clearing the fields, so a second call throws instead of touching
    // the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_no_shift = null;
    target.recycler_data = null;
    target.swipe_container = null;
    target.btn_current_shift = null;
  }
}
