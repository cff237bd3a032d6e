/*
 * ButterKnife binding for PastVisitsFragment: the constructor looks up the six views by id in the
 * inflated layout and writes them into the fragment's fields, and unbind sets those fields back to
 * null.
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

public class PastVisitsFragment_ViewBinding implements Unbinder {
  private PastVisitsFragment target;

  /**
   * findRequiredViewAsType fails with the quoted field name if an id is absent or the view has
   * another type, so the layout must contain all six ids.
   */
  public PastVisitsFragment_ViewBinding(PastVisitsFragment target, View source) {
    this.target = target;

    target.recycler_data = Utils.findRequiredViewAsType(source, R.id.recycler_data, "field 'recycler_data'", RecyclerView.class);
    target.swipe_container = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipe_container'", SwipeRefreshLayout.class);
    target.btn_date_from = Utils.findRequiredViewAsType(source, R.id.btn_date_from, "field 'btn_date_from'", LinearLayout.class);
    target.tv_date_from = Utils.findRequiredViewAsType(source, R.id.tv_date_from, "field 'tv_date_from'", TextView.class);
    target.btn_date_to = Utils.findRequiredViewAsType(source, R.id.btn_date_to, "field 'btn_date_to'", LinearLayout.class);
    target.tv_date_to = Utils.findRequiredViewAsType(source, R.id.tv_date_to, "field 'tv_date_to'", TextView.class);
  }

  @Override
  public void unbind() {
    PastVisitsFragment target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the fragment stops referring to views of a destroyed layout.
    target.recycler_data = null;
    target.swipe_container = null;
    target.btn_date_from = null;
    target.tv_date_from = null;
    target.btn_date_to = null;
    target.tv_date_to = null;
  }
}
