/*
 * Finds the seven views a SignatureDialog uses by id, checks that each has the expected type, and
 * stores them in the dialog's fields; unbind nulls them again. The one-argument constructor
 * searches under the dialog window's decor view, while the two-argument one takes any root view.
 */
package route.genie.navigator.UI.Dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.panavtec.drawableview.DrawableView;

import route.genie.navigator.R;

public class SignatureDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind, which uses it to detect a repeat call.
   */
  private SignatureDialog target;

  public SignatureDialog_ViewBinding(SignatureDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignatureDialog_ViewBinding(SignatureDialog target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another type fails here rather than
    // later at first use.
    target.tv_signature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'tv_signature'", TextView.class);
    target.img_back = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'img_back'", ImageView.class);
    target.btn_signature_refresh = Utils.findRequiredViewAsType(source, R.id.btn_signature_refresh, "field 'btn_signature_refresh'", Button.class);
    target.btn_signature = Utils.findRequiredViewAsType(source, R.id.btn_signature, "field 'btn_signature'", Button.class);
    target.signature_container = Utils.findRequiredViewAsType(source, R.id.signature_container, "field 'signature_container'", RelativeLayout.class);
    target.signature_view = Utils.findRequiredViewAsType(source, R.id.signature_view, "field 'signature_view'", DrawableView.class);
    target.pg_bar = Utils.findRequiredViewAsType(source, R.id.pg_bar, "field 'pg_bar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SignatureDialog target = this.target;
    // A second unbind throws IllegalStateException, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the dialog's references to its views.
    target.tv_signature = null;
    target.img_back = null;
    target.btn_signature_refresh = null;
    target.btn_signature = null;
    target.signature_container = null;
    target.signature_view = null;
    target.pg_bar = null;
  }
}
