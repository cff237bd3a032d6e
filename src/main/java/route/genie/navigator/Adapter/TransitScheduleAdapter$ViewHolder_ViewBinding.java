/*
 * Connects each TransitScheduleAdapter.ViewHolder field to its view in a schedule row. The
 * constructor finds each of the seven views by id and casts it, and unbind clears them along with
 * the target, so a second unbind throws.
 */
package route.genie.navigator.Adapter;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class TransitScheduleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TransitScheduleAdapter.ViewHolder target;

  public TransitScheduleAdapter$ViewHolder_ViewBinding(TransitScheduleAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view of another type, raises an exception whose message names the field,
    // so the row layout must contain all seven ids.
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_duration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tv_duration'", TextView.class);
    target.tv_miles = Utils.findRequiredViewAsType(source, R.id.tv_miles, "field 'tv_miles'", TextView.class);
    target.tv_vehicle = Utils.findRequiredViewAsType(source, R.id.tv_vehicle, "field 'tv_vehicle'", TextView.class);
    target.tv_start_from = Utils.findRequiredViewAsType(source, R.id.tv_start_from, "field 'tv_start_from'", TextView.class);
    target.cardView_start = Utils.findRequiredViewAsType(source, R.id.cardView_start, "field 'cardView_start'", CardView.class);
  }

  @Override
  public void unbind() {
    TransitScheduleAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields is what makes the null check above reject a repeated
    // unbind.
    this.target = null;

    target.tv_date = null;
    target.tv_time = null;
    target.tv_duration = null;
    target.tv_miles = null;
    target.tv_vehicle = null;
    target.tv_start_from = null;
    target.cardView_start = null;
  }
}
