package route.genie.navigator.UI.Dialogs;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

/**
 * Binds MenuDialog's fields to the views of its layout by id. Each lookup is required, so a
 * missing id or a wrong view type throws at bind time.
 */
public class MenuDialog_ViewBinding implements Unbinder {
  private MenuDialog target;

  @UiThread
  public MenuDialog_ViewBinding(MenuDialog target) {
    // Searches the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MenuDialog_ViewBinding(MenuDialog target, View source) {
    this.target = target;

    // A missing or wrongly typed view throws here.
    target.recycler_menu = Utils.findRequiredViewAsType(source, R.id.recycler_menu, "field 'recycler_menu'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Any repeated unbind throws after this.
    this.target = null;

    // The dialog no longer holds the list.
    target.recycler_menu = null;
  }
}
