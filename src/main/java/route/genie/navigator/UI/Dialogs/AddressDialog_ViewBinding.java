/*
 * Connects an AddressDialog to its toolbar, its address input layout, its address text field and
 * its list, then releases them again. The constructor looks up each view under a root and writes
 * it into the dialog's fields, and unbind nulls the same fields and drops the dialog, so each
 * binding runs once.
 */
package route.genie.navigator.UI.Dialogs;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

/**
 * Binds AddressDialog's fields to the views of its layout by id. Each lookup is required, so a
 * missing id or a wrong view type throws at bind time.
 */
public class AddressDialog_ViewBinding implements Unbinder {
  /**
   * The bound dialog. Unbind sets it to null, and that is how a second unbind is detected.
   */
  private AddressDialog target;

  @UiThread
  public AddressDialog_ViewBinding(AddressDialog target) {
    // Searches the window's decor view, so the dialog's content view must already be set, or every
    // lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddressDialog_ViewBinding(AddressDialog target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.til_address = Utils.findRequiredViewAsType(source, R.id.til_address, "field 'til_address'", TextInputLayout.class);
    target.edt_address = Utils.findRequiredViewAsType(source, R.id.edt_address, "field 'edt_address'", EditText.class);
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.til_address = null;
    target.edt_address = null;
    target.recycler_view = null;
  }
}
