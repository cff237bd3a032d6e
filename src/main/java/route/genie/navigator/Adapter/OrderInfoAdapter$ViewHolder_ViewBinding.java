/*
 * Fills the eleven view fields of an OrderInfoAdapter.ViewHolder from an order row, nine TextViews
 * and two LinearLayouts, and nulls them all on unbind. Each view is found by resource id under the
 * given source view. A missing id, or a view of the wrong class, raises an error that names the
 * field.
 */
package route.genie.navigator.Adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class OrderInfoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderInfoAdapter.ViewHolder target;

  @UiThread
  public OrderInfoAdapter$ViewHolder_ViewBinding(OrderInfoAdapter.ViewHolder target, View source) {
    // Keeps the holder so that unbind can clear the same fields later.
    this.target = target;

    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_drop_off_address = Utils.findRequiredViewAsType(source, R.id.tv_drop_off_address, "field 'tv_drop_off_address'", TextView.class);
    target.tv_need_wheelchairs = Utils.findRequiredViewAsType(source, R.id.tv_need_wheelchairs, "field 'tv_need_wheelchairs'", TextView.class);
    target.tv_floor = Utils.findRequiredViewAsType(source, R.id.tv_floor, "field 'tv_floor'", TextView.class);
    target.tv_room = Utils.findRequiredViewAsType(source, R.id.tv_room, "field 'tv_room'", TextView.class);
    target.tv_bed = Utils.findRequiredViewAsType(source, R.id.tv_bed, "field 'tv_bed'", TextView.class);
    target.tv_suite = Utils.findRequiredViewAsType(source, R.id.tv_suite, "field 'tv_suite'", TextView.class);
    target.tv_stairs = Utils.findRequiredViewAsType(source, R.id.tv_stairs, "field 'tv_stairs'", TextView.class);
    target.tv_notes = Utils.findRequiredViewAsType(source, R.id.tv_notes, "field 'tv_notes'", TextView.class);
    // The two containers are typed as LinearLayout, so the row layout must use that class or a
    // subclass for these ids.
    target.notes_layout = Utils.findRequiredViewAsType(source, R.id.notes_layout, "field 'notes_layout'", LinearLayout.class);
    target.personal_notes_layout = Utils.findRequiredViewAsType(source, R.id.personal_notes_layout, "field 'personal_notes_layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OrderInfoAdapter.ViewHolder target = this.target;
    // Unbind may run only once; after the first call the target is gone and another call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.tv_drop_off_address = null;
    target.tv_need_wheelchairs = null;
    target.tv_floor = null;
    target.tv_room = null;
    target.tv_bed = null;
    target.tv_suite = null;
    target.tv_stairs = null;
    target.tv_notes = null;
    target.notes_layout = null;
    target.personal_notes_layout = null;
  }
}
