/*
 * Binds the five view fields of a TripAdapter.ViewHolder to views found by id in an item view, and
 * clears them again on unbind. Each lookup goes through ButterKnife's
 * Utils.findRequiredViewAsType, which throws when a view is missing or is not of the given type,
 * naming the field in its message.
 */
package route.genie.navigator.Adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class TripAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TripAdapter.ViewHolder target;

  public TripAdapter$ViewHolder_ViewBinding(TripAdapter.ViewHolder target, View source) {
    this.target = target;

    target.shift_content = Utils.findRequiredViewAsType(source, R.id.shift_content, "field 'shift_content'", LinearLayout.class);
    target.tv_kind = Utils.findRequiredViewAsType(source, R.id.tv_kind, "field 'tv_kind'", TextView.class);
    target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
    target.tv_count_customer = Utils.findRequiredViewAsType(source, R.id.tv_count_customer, "field 'tv_count_customer'", TextView.class);
    target.tv_client_name = Utils.findRequiredViewAsType(source, R.id.tv_client_name, "field 'tv_client_name'", TextView.class);
  }

  @Override
  public void unbind() {
    TripAdapter.ViewHolder target = this.target;
    // Unbind works only once: the first call drops the holder reference, and any later call finds
    // it null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shift_content = null;
    target.tv_kind = null;
    target.tv_info = null;
    target.tv_count_customer = null;
    target.tv_client_name = null;
  }
}
