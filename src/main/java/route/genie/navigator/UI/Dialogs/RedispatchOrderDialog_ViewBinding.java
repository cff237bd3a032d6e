/*
 * Finds the order-info text and the got-it button of a RedispatchOrderDialog by id and stores them
 * in its fields. unbind clears those fields and may run only once.
 */
package route.genie.navigator.UI.Dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class RedispatchOrderDialog_ViewBinding implements Unbinder {
  private RedispatchOrderDialog target;

  /**
   * With no explicit root, views are searched under the dialog window's decor view.
   */
  public RedispatchOrderDialog_ViewBinding(RedispatchOrderDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public RedispatchOrderDialog_ViewBinding(RedispatchOrderDialog target, View source) {
    this.target = target;

    target.tv_order_info = Utils.findRequiredViewAsType(source, R.id.tv_order_info, "field 'tv_order_info'", TextView.class);
    target.btn_got_it = Utils.findRequiredViewAsType(source, R.id.btn_got_it, "field 'btn_got_it'", Button.class);
  }

  @Override
  public void unbind() {
    RedispatchOrderDialog target = this.target;
    // A second unbind throws, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_order_info = null;
    target.btn_got_it = null;
  }
}
