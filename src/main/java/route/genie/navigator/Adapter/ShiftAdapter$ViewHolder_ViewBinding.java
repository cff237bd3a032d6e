/*
 * Binds each view field of a ShiftAdapter.ViewHolder to its child view in the shift row layout,
 * and later clears those fields. The constructor looks up thirteen ids inside the given source
 * view with Utils.findRequiredViewAsType, which fails when a view is absent or of another type.
 * unbind releases the holder, nulls the same fields and can run only once.
 */
package route.genie.navigator.Adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class ShiftAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields were filled; a null value here means unbind has already run.
   */
  private ShiftAdapter.ViewHolder target;

  public ShiftAdapter$ViewHolder_ViewBinding(ShiftAdapter.ViewHolder target, View source) {
    this.target = target;

    // All lookups are relative to source, so every id must exist in the inflated shift row.
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_day_of_week = Utils.findRequiredViewAsType(source, R.id.tv_day_of_week, "field 'tv_day_of_week'", TextView.class);
    target.shift_content = Utils.findRequiredViewAsType(source, R.id.shift_content, "field 'shift_content'", LinearLayout.class);
    target.tv_start_time_value = Utils.findRequiredViewAsType(source, R.id.tv_start_time_value, "field 'tv_start_time_value'", TextView.class);
    target.tv_end_time_value = Utils.findRequiredViewAsType(source, R.id.tv_end_time_value, "field 'tv_end_time_value'", TextView.class);
    target.tv_trips_value = Utils.findRequiredViewAsType(source, R.id.tv_trips_value, "field 'tv_trips_value'", TextView.class);
    target.tv_vehicle_id_value = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_id_value, "field 'tv_vehicle_id_value'", TextView.class);
    target.tv_shift_started = Utils.findRequiredViewAsType(source, R.id.tv_shift_started, "field 'tv_shift_started'", TextView.class);
    target.btn_start_shift = Utils.findRequiredViewAsType(source, R.id.btn_start_shift, "field 'btn_start_shift'", Button.class);
    target.btn_force_login = Utils.findRequiredViewAsType(source, R.id.btn_force_login, "field 'btn_force_login'", Button.class);
    target.btn_current_shift = Utils.findRequiredViewAsType(source, R.id.btn_current_shift, "field 'btn_current_shift'", Button.class);
    target.duration_content = Utils.findRequiredViewAsType(source, R.id.duration_content, "field 'duration_content'", LinearLayout.class);
    target.tv_duration_value = Utils.findRequiredViewAsType(source, R.id.tv_duration_value, "field 'tv_duration_value'", TextView.class);
  }

  @Override
  public void unbind() {
    ShiftAdapter.ViewHolder target = this.target;
    // A repeated unbind throws instead of doing nothing, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled so that the cleared state is recorded first.
    this.target = null;

    target.tv_date = null;
    target.tv_day_of_week = null;
    target.shift_content = null;
    target.tv_start_time_value = null;
    target.tv_end_time_value = null;
    target.tv_trips_value = null;
    target.tv_vehicle_id_value = null;
    target.tv_shift_started = null;
    target.btn_start_shift = null;
    target.btn_force_login = null;
    target.btn_current_shift = null;
    target.duration_content = null;
    target.tv_duration_value = null;
  }
}
