package route.genie.navigator.UI.Dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

/**
 * Binds WaitingDialog's fields to the views of its layout by id. Each lookup is required, so a
 * missing id or a wrong view type throws at bind time.
 */
public class WaitingDialog_ViewBinding implements Unbinder {
  private WaitingDialog target;

  @UiThread
  public WaitingDialog_ViewBinding(WaitingDialog target) {
    // Searches the decor view, so the dialog's content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WaitingDialog_ViewBinding(WaitingDialog target, View source) {
    this.target = target;

    // A missing or wrongly typed view throws here.
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaitingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws once this is null.
    this.target = null;

    // The dialog no longer holds the view.
    target.tv_status = null;
  }
}
