/*
 * Assigns the list and edit button of TripViewFromShiftFragment by id from the inflated view, and
 * sets them back to null on unbind.
 */
package route.genie.navigator.UI.Fragments;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class TripViewFromShiftFragment_ViewBinding implements Unbinder {
  private TripViewFromShiftFragment target;

  public TripViewFromShiftFragment_ViewBinding(TripViewFromShiftFragment target, View source) {
    this.target = target;

    // Each lookup throws when a view with the id is missing or has a different type.
    target.recycler_data = Utils.findRequiredViewAsType(source, R.id.recycler_data, "field 'recycler_data'", RecyclerView.class);
    target.btn_edit = Utils.findRequiredViewAsType(source, R.id.btn_edit, "field 'btn_edit'", Button.class);
  }

  @Override
  public void unbind() {
    TripViewFromShiftFragment target = this.target;
    // A second unbind call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler_data = null;
    target.btn_edit = null;
  }
}
