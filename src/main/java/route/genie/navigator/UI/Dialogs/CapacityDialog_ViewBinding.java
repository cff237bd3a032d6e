/*
 * Looks up the eight views of CapacityDialog by id, stores them in its fields and clears them on
 * unbind. The one-argument constructor searches the dialog window's decor view. The two-argument
 * one searches a given root, and ButterKnife.bind(this, layout) in the dialog uses this form for
 * its inflated layout. A missing id or a view of the wrong type makes construction fail.
 */
package route.genie.navigator.UI.Dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class CapacityDialog_ViewBinding implements Unbinder {
  private CapacityDialog target;

  public CapacityDialog_ViewBinding(CapacityDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public CapacityDialog_ViewBinding(CapacityDialog target, View source) {
    this.target = target;

    target.btn_got_it = Utils.findRequiredViewAsType(source, R.id.btn_got_it, "field 'btn_got_it'", Button.class);
    target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
    target.tv_regular_value = Utils.findRequiredViewAsType(source, R.id.tv_regular_value, "field 'tv_regular_value'", TextView.class);
    target.btn_add_regular = Utils.findRequiredViewAsType(source, R.id.btn_add_regular, "field 'btn_add_regular'", Button.class);
    target.btn_remove_regular = Utils.findRequiredViewAsType(source, R.id.btn_remove_regular, "field 'btn_remove_regular'", Button.class);
    target.tv_extra_value = Utils.findRequiredViewAsType(source, R.id.tv_extra_value, "field 'tv_extra_value'", TextView.class);
    target.btn_add_extra = Utils.findRequiredViewAsType(source, R.id.btn_add_extra, "field 'btn_add_extra'", Button.class);
    target.btn_remove_extra = Utils.findRequiredViewAsType(source, R.id.btn_remove_extra, "field 'btn_remove_extra'", Button.class);
  }

  @Override
  public void unbind() {
    CapacityDialog target = this.target;
    // Each instance unbinds once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected while the dialog object lives on. Any later
    // use of them throws a NullPointerException.
    target.btn_got_it = null;
    target.tv_info = null;
    target.tv_regular_value = null;
    target.btn_add_regular = null;
    target.btn_remove_regular = null;
    target.tv_extra_value = null;
    target.btn_add_extra = null;
    target.btn_remove_extra = null;
  }
}
