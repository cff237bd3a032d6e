/*
 * Connects each TaxiAdapter.ViewHolder field to its view in an order row. The constructor looks up
 * every view by id inside the row and casts it to the field's type, and unbind clears those fields
 * again. The constructor must run before the holder's fields are read, and unbind may be called
 * only once per binding.
 */
package route.genie.navigator.Adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class TaxiAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; unbind sets this to null, which marks the binding as released.
   */
  private TaxiAdapter.ViewHolder target;

  public TaxiAdapter$ViewHolder_ViewBinding(TaxiAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the row lacks the id or the view has
    // another type, so the layout must contain all nine ids.
    target.order_preview = Utils.findRequiredViewAsType(source, R.id.order_preview, "field 'order_preview'", LinearLayout.class);
    target.card_view_order = Utils.findRequiredViewAsType(source, R.id.card_view_order, "field 'card_view_order'", CardView.class);
    target.title_layout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'title_layout'", LinearLayout.class);
    target.collect_content = Utils.findRequiredViewAsType(source, R.id.collect_content, "field 'collect_content'", LinearLayout.class);
    target.tv_preview_name = Utils.findRequiredViewAsType(source, R.id.tv_preview_name, "field 'tv_preview_name'", TextView.class);
    target.tv_preview_date = Utils.findRequiredViewAsType(source, R.id.tv_preview_date, "field 'tv_preview_date'", TextView.class);
    target.tv_preview_order_info = Utils.findRequiredViewAsType(source, R.id.tv_preview_order_info, "field 'tv_preview_order_info'", TextView.class);
    target.tv_preview_collect = Utils.findRequiredViewAsType(source, R.id.tv_preview_collect, "field 'tv_preview_collect'", TextView.class);
    target.btn_accept = Utils.findRequiredViewAsType(source, R.id.btn_accept, "field 'btn_accept'", Button.class);
  }

  @Override
  public void unbind() {
    TaxiAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.order_preview = null;
    target.card_view_order = null;
    target.title_layout = null;
    target.collect_content = null;
    target.tv_preview_name = null;
    target.tv_preview_date = null;
    target.tv_preview_order_info = null;
    target.tv_preview_collect = null;
    target.btn_accept = null;
  }
}
