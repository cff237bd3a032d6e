/*
 * Connects each widget of a multi-order row layout to the matching field of
 * MultiOrderAdapter.ViewHolder, and later releases those references. The constructor looks up
 * every view by id in the row and stores it on the holder. unbind clears the holder's fields and
 * the stored target, so it can run only once per binding.
 */
package route.genie.navigator.Adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class MultiOrderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MultiOrderAdapter.ViewHolder target;

  @UiThread
  public MultiOrderAdapter$ViewHolder_ViewBinding(MultiOrderAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required. If the id is absent from the row, or the view is not of the given
    // class, the lookup throws and names the field in its message, so the layout must contain all
    // eleven ids.
    target.tv_facility = Utils.findRequiredViewAsType(source, R.id.tv_facility, "field 'tv_facility'", TextView.class);
    target.tv_order_address = Utils.findRequiredViewAsType(source, R.id.tv_order_address, "field 'tv_order_address'", TextView.class);
    target.tv_order_client = Utils.findRequiredViewAsType(source, R.id.tv_order_client, "field 'tv_order_client'", TextView.class);
    target.order_content = Utils.findRequiredViewAsType(source, R.id.order_content, "field 'order_content'", LinearLayout.class);
    target.btn_content = Utils.findRequiredViewAsType(source, R.id.btn_content, "field 'btn_content'", LinearLayout.class);
    target.cancel_accept_content = Utils.findRequiredViewAsType(source, R.id.cancel_accept_content, "field 'cancel_accept_content'", LinearLayout.class);
    target.result_content = Utils.findRequiredViewAsType(source, R.id.result_content, "field 'result_content'", LinearLayout.class);
    target.btn_decline = Utils.findRequiredViewAsType(source, R.id.btn_decline, "field 'btn_decline'", Button.class);
    target.btn_accept = Utils.findRequiredViewAsType(source, R.id.btn_accept, "field 'btn_accept'", Button.class);
    target.tv_result = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tv_result'", TextView.class);
    target.divider = Utils.findRequiredViewAsType(source, R.id.divider, "field 'divider'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiOrderAdapter.ViewHolder target = this.target;
    // target is nulled before the fields, so a second unbind finds it null and throws instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_facility = null;
    target.tv_order_address = null;
    target.tv_order_client = null;
    target.order_content = null;
    target.btn_content = null;
    target.cancel_accept_content = null;
    target.result_content = null;
    target.btn_decline = null;
    target.btn_accept = null;
    target.tv_result = null;
    target.divider = null;
  }
}
