/*
 * Looks up the six views of a PaymentTripAdapter.ViewHolder by id in the row view and nulls them
 * on unbind. The six are a clickable row container, a checkbox, two text views and two divider
 * layouts. A missing id or a wrong view class fails at bind time with an error that names the
 * field.
 */
package route.genie.navigator.Adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class PaymentTripAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PaymentTripAdapter.ViewHolder target;

  @UiThread
  public PaymentTripAdapter$ViewHolder_ViewBinding(PaymentTripAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.linear_trip = Utils.findRequiredViewAsType(source, R.id.linear_trip, "field 'linear_trip'", LinearLayout.class);
    target.cb_payment_trip = Utils.findRequiredViewAsType(source, R.id.cb_payment_trip, "field 'cb_payment_trip'", CheckBox.class);
    target.tv_payment_trip = Utils.findRequiredViewAsType(source, R.id.tv_payment_trip, "field 'tv_payment_trip'", TextView.class);
    target.tv_payment_amount = Utils.findRequiredViewAsType(source, R.id.tv_payment_amount, "field 'tv_payment_amount'", TextView.class);
    // Both dividers are read as LinearLayout, so the row layout has to declare them with that
    // class.
    target.divider_first = Utils.findRequiredViewAsType(source, R.id.divider_first, "field 'divider_first'", LinearLayout.class);
    target.divider = Utils.findRequiredViewAsType(source, R.id.divider, "field 'divider'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentTripAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linear_trip = null;
    target.cb_payment_trip = null;
    target.tv_payment_trip = null;
    target.tv_payment_amount = null;
    target.divider_first = null;
    target.divider = null;
  }
}
