/*
 * Binds OrderInfoDialog's close icon, title text and order RecyclerView into the dialog's fields
 * from a view hierarchy, and nulls them on unbind. The one-argument constructor looks them up in
 * the dialog window's decor view.
 */
package route.genie.navigator.UI.Dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class OrderInfoDialog_ViewBinding implements Unbinder {
  private OrderInfoDialog target;

  @UiThread
  public OrderInfoDialog_ViewBinding(OrderInfoDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderInfoDialog_ViewBinding(OrderInfoDialog target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing or the view is not the expected type. The quoted
    // field name is used in that error.
    target.img_close = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'img_close'", ImageView.class);
    target.tv_order_title = Utils.findRequiredViewAsType(source, R.id.tv_order_title, "field 'tv_order_title'", TextView.class);
    target.recycler_orders = Utils.findRequiredViewAsType(source, R.id.recycler_orders, "field 'recycler_orders'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderInfoDialog target = this.target;
    // Clearing target before nulling the fields makes a second unbind throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_close = null;
    target.tv_order_title = null;
    target.recycler_orders = null;
  }
}
