/*
 * Butter Knife style binder that fills an AvailabilityAdapter.ViewHolder's four view fields from a
 * row view by resource id and clears them again on unbind. The constructor looks up each view as
 * required, so a layout missing one of these ids fails at binding time rather than later. unbind
 * nulls its own target before clearing the fields, so a second call throws instead of silently
 * doing nothing.
 */
package route.genie.navigator.Adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class AvailabilityAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AvailabilityAdapter.ViewHolder target;

  public AvailabilityAdapter$ViewHolder_ViewBinding(AvailabilityAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tv_day = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tv_day'", TextView.class);
    target.edt_time_from = Utils.findRequiredViewAsType(source, R.id.edt_time_from, "field 'edt_time_from'", EditText.class);
    target.edt_time_to = Utils.findRequiredViewAsType(source, R.id.edt_time_to, "field 'edt_time_to'", EditText.class);
    target.cb_availability = Utils.findRequiredViewAsType(source, R.id.cb_availability, "field 'cb_availability'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AvailabilityAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_day = null;
    target.edt_time_from = null;
    target.edt_time_to = null;
    target.cb_availability = null;
  }
}
