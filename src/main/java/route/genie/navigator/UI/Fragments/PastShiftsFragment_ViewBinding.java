/*
 * Binds the seven views of PastShiftsFragment by id and later clears them. The constructor assigns
 * each field through findRequiredViewAsType, which throws when the id is absent from source or the
 * view has another type. unbind sets the same fields to null and detaches the target, and it can
 * succeed only once.
 */
package route.genie.navigator.UI.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class PastShiftsFragment_ViewBinding implements Unbinder {
  private PastShiftsFragment target;

  public PastShiftsFragment_ViewBinding(PastShiftsFragment target, View source) {
    this.target = target;

    // All seven ids must exist in the view passed as source; if one is missing, the constructor
    // throws and the binding fails.
    target.recycler_data = Utils.findRequiredViewAsType(source, R.id.recycler_data, "field 'recycler_data'", RecyclerView.class);
    target.swipe_container = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipe_container'", SwipeRefreshLayout.class);
    target.btn_date_from = Utils.findRequiredViewAsType(source, R.id.btn_date_from, "field 'btn_date_from'", LinearLayout.class);
    target.tv_date_from = Utils.findRequiredViewAsType(source, R.id.tv_date_from, "field 'tv_date_from'", TextView.class);
    target.btn_date_to = Utils.findRequiredViewAsType(source, R.id.btn_date_to, "field 'btn_date_to'", LinearLayout.class);
    target.tv_date_to = Utils.findRequiredViewAsType(source, R.id.tv_date_to, "field 'tv_date_to'", TextView.class);
    target.tv_total_duration = Utils.findRequiredViewAsType(source, R.id.tv_total_duration, "field 'tv_total_duration'", TextView.class);
  }

  @Override
  public void unbind() {
    PastShiftsFragment target = this.target;
    // Calling unbind a second time throws rather than returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler_data = null;
    target.swipe_container = null;
    target.btn_date_from = null;
    target.tv_date_from = null;
    target.btn_date_to = null;
    target.tv_date_to = null;
    target.tv_total_duration = null;
  }
}
