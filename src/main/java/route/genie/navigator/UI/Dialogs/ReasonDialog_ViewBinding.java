/*
 * Attaches a ReasonDialog to its title, its radio group of reasons, its cancel image and its
 * submit button, and detaches them. The two-argument constructor takes any root view that contains
 * those ids. The one-argument form uses the dialog's decor view instead.
 */
package route.genie.navigator.UI.Dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

/**
 * Binds ReasonDialog's fields to the views of its layout by id. Each lookup is required, so a
 * missing id or a wrong view type throws at bind time.
 */
public class ReasonDialog_ViewBinding implements Unbinder {
  private ReasonDialog target;

  @UiThread
  public ReasonDialog_ViewBinding(ReasonDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReasonDialog_ViewBinding(ReasonDialog target, View source) {
    // Stored for unbind, whose null check on it catches a repeated call.
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.radio_g_reasons = Utils.findRequiredViewAsType(source, R.id.radio_g_reasons, "field 'radio_g_reasons'", RadioGroup.class);
    target.img_cancel = Utils.findRequiredViewAsType(source, R.id.img_cancel, "field 'img_cancel'", ImageView.class);
    target.btn_submit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btn_submit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReasonDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the dialog's view fields are null, and code that still uses them throws a
    // NullPointerException.
    target.tv_title = null;
    target.radio_g_reasons = null;
    target.img_cancel = null;
    target.btn_submit = null;
  }
}
