/*
 * Assigns TripViewFragment's three view fields by id from the inflated view and clears them again
 * on unbind.
 */
package route.genie.navigator.UI.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class TripViewFragment_ViewBinding implements Unbinder {
  private TripViewFragment target;

  public TripViewFragment_ViewBinding(TripViewFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the view or the view has a different type, and
    // the message names the field.
    target.recycler_data = Utils.findRequiredViewAsType(source, R.id.recycler_data, "field 'recycler_data'", RecyclerView.class);
    target.btn_edit = Utils.findRequiredViewAsType(source, R.id.btn_edit, "field 'btn_edit'", Button.class);
    target.pg_bar = Utils.findRequiredViewAsType(source, R.id.pg_bar, "field 'pg_bar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    TripViewFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler_data = null;
    target.btn_edit = null;
    target.pg_bar = null;
  }
}
