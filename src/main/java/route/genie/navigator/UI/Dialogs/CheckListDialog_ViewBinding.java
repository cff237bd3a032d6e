package route.genie.navigator.UI.Dialogs;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

/**
 * Binds CheckListDialog's fields to the views of its layout by id. Each lookup is required, so a
 * missing id or a wrong view type throws at bind time.
 */
public class CheckListDialog_ViewBinding implements Unbinder {
  private CheckListDialog target;

  @UiThread
  public CheckListDialog_ViewBinding(CheckListDialog target) {
    // Reads from the decor view, so the dialog's layout must be set before this.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckListDialog_ViewBinding(CheckListDialog target, View source) {
    this.target = target;

    // The first failed lookup throws and leaves the later fields unset.
    target.recycler_defects = Utils.findRequiredViewAsType(source, R.id.recycler_defects, "field 'recycler_defects'", RecyclerView.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckListDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A repeated unbind finds null here and throws.
    this.target = null;

    // The dialog holds no views after this.
    target.recycler_defects = null;
    target.btn_save = null;
  }
}
