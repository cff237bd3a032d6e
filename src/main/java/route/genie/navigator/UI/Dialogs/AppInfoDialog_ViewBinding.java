/*
 * ButterKnife binding for AppInfoDialog: it looks up its seven views by id in a source view and
 * assigns them to the dialog's fields, and unbind nulls them again.
 */
package route.genie.navigator.UI.Dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class AppInfoDialog_ViewBinding implements Unbinder {
  private AppInfoDialog target;

  public AppInfoDialog_ViewBinding(AppInfoDialog target) {
    // Without a source view, the lookups run against the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public AppInfoDialog_ViewBinding(AppInfoDialog target, View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view that is not of the named class, makes
    // ButterKnife throw while binding.
    target.btn_update_app = Utils.findRequiredViewAsType(source, R.id.btn_update_app, "field 'btn_update_app'", Button.class);
    target.btn_change_company = Utils.findRequiredViewAsType(source, R.id.btn_change_company, "field 'btn_change_company'", Button.class);
    target.tv_imei = Utils.findRequiredViewAsType(source, R.id.tv_imei, "field 'tv_imei'", TextView.class);
    target.tv_sn = Utils.findRequiredViewAsType(source, R.id.tv_sn, "field 'tv_sn'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    target.tv_company = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tv_company'", TextView.class);
  }

  @Override
  public void unbind() {
    AppInfoDialog target = this.target;
    // Unbinding twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the dialog's references to the views; afterwards any use of them in
    // the dialog fails.
    target.btn_update_app = null;
    target.btn_change_company = null;
    target.tv_imei = null;
    target.tv_sn = null;
    target.tv_address = null;
    target.tv_version = null;
    target.tv_company = null;
  }
}
