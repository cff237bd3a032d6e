/*
 * Connects the icon and name views of a navigation-menu row to the fields of
 * NavigationAppAdapter.ViewHolder, and clears them again in unbind, which throws if called a
 * second time.
 */
package route.genie.navigator.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class NavigationAppAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NavigationAppAdapter.ViewHolder target;

  @UiThread
  public NavigationAppAdapter$ViewHolder_ViewBinding(NavigationAppAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Both lookups are required, so a row layout missing either id, or holding another view type
    // under it, fails here.
    target.img_menu = Utils.findRequiredViewAsType(source, R.id.img_menu, "field 'img_menu'", ImageView.class);
    target.tv_menu_name = Utils.findRequiredViewAsType(source, R.id.tv_menu_name, "field 'tv_menu_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationAppAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_menu = null;
    target.tv_menu_name = null;
  }
}
