package route.genie.navigator.UI.Dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

/**
 * Binds ItemDialog's fields to the views of its layout by id. Each lookup is required, so a
 * missing id or a wrong view type throws at bind time.
 */
public class ItemDialog_ViewBinding implements Unbinder {
  private ItemDialog target;

  @UiThread
  public ItemDialog_ViewBinding(ItemDialog target) {
    // Searches the decor view, so the dialog's layout must be set before this.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ItemDialog_ViewBinding(ItemDialog target, View source) {
    this.target = target;

    // Lookups run in order; the first that fails throws and the later fields stay unassigned.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.recycler_items = Utils.findRequiredViewAsType(source, R.id.recycler_items, "field 'recycler_items'", RecyclerView.class);
    target.btn_submit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btn_submit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a second unbind throws.
    this.target = null;

    // The dialog holds no views once these are nulled.
    target.tv_title = null;
    target.recycler_items = null;
    target.btn_submit = null;
  }
}
