/*
 * Binds OfflineMapsDialog's close button and map RecyclerView from a view hierarchy into the
 * dialog's fields, and clears them again on unbind. The one-argument constructor searches the
 * dialog window's decor view.
 */
package route.genie.navigator.UI.Dialogs;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class OfflineMapsDialog_ViewBinding implements Unbinder {
  private OfflineMapsDialog target;

  @UiThread
  public OfflineMapsDialog_ViewBinding(OfflineMapsDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OfflineMapsDialog_ViewBinding(OfflineMapsDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has a different type. The
    // description string names the field in that error.
    target.btn_close = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btn_close'", Button.class);
    target.recycler_map = Utils.findRequiredViewAsType(source, R.id.recycler_map, "field 'recycler_map'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflineMapsDialog target = this.target;
    // Clearing target makes unbind usable once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_close = null;
    target.recycler_map = null;
  }
}
