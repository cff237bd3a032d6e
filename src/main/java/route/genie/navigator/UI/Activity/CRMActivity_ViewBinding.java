/*
 * Fills CRMActivity's two bound view fields from a view tree and clears them again in unbind,
 * which may run only once.
 */
package route.genie.navigator.UI.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class CRMActivity_ViewBinding implements Unbinder {
  private CRMActivity target;

  @UiThread
  public CRMActivity_ViewBinding(CRMActivity target) {
    // With no source view, the views are looked up in the activity window's decor view, so the
    // layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CRMActivity_ViewBinding(CRMActivity target, View source) {
    this.target = target;

    target.edt_company = Utils.findRequiredViewAsType(source, R.id.edt_company, "field 'edt_company'", EditText.class);
    target.btn_select_company = Utils.findRequiredViewAsType(source, R.id.btn_select_company, "field 'btn_select_company'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CRMActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_company = null;
    target.btn_select_company = null;
  }
}
