/*
 * Connects six views of TripFragment to its fields: a list, two layouts, save and discard buttons
 * and a pull-to-refresh container. On unbind it sets each of those fields back to null.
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

public class TripFragment_ViewBinding implements Unbinder {
  /**
   * Held so that unbind can later clear the same fields it filled.
   */
  private TripFragment target;

  public TripFragment_ViewBinding(TripFragment target, View source) {
    this.target = target;

    // Each required lookup fails with an exception naming the field when the id is missing from
    // source or the view found has another type.
    target.recycler_data = Utils.findRequiredViewAsType(source, R.id.recycler_data, "field 'recycler_data'", RecyclerView.class);
    target.trip_container = Utils.findRequiredViewAsType(source, R.id.trip_container, "field 'trip_container'", LinearLayout.class);
    target.buttons_content = Utils.findRequiredViewAsType(source, R.id.buttons_content, "field 'buttons_content'", LinearLayout.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    target.btn_discard = Utils.findRequiredViewAsType(source, R.id.btn_discard, "field 'btn_discard'", Button.class);
    target.swipe_container = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipe_container'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    TripFragment target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler_data = null;
    target.trip_container = null;
    target.buttons_content = null;
    target.btn_save = null;
    target.btn_discard = null;
    target.swipe_container = null;
  }
}
