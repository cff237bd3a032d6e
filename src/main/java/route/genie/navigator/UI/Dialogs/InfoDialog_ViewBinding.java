package route.genie.navigator.UI.Dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

/**
 * Binds InfoDialog's fields to the views of its layout by id. Each lookup is required, so a
 * missing id or a wrong view type throws at bind time.
 */
public class InfoDialog_ViewBinding implements Unbinder {
  private InfoDialog target;

  @UiThread
  public InfoDialog_ViewBinding(InfoDialog target) {
    // The decor view is searched, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InfoDialog_ViewBinding(InfoDialog target, View source) {
    this.target = target;

    // A missing view throws here; the field after it stays unset.
    target.btn_got_it = Utils.findRequiredViewAsType(source, R.id.btn_got_it, "field 'btn_got_it'", Button.class);
    target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Any repeated unbind throws from here on.
    this.target = null;

    // The dialog holds no views after this.
    target.btn_got_it = null;
    target.tv_info = null;
  }
}
