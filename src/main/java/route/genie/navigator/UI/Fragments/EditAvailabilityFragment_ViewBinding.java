/*
 * Wires four views of the availability editor into EditAvailabilityFragment and later releases
 * them. The constructor must run once the fragment's view exists, and unbind may run at most once.
 * The only state is target, and a second unbind finds it null.
 */
package route.genie.navigator.UI.Fragments;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

/**
 * Binds EditAvailabilityFragment's fields to the views of its layout by id. Each lookup is
 * required, so a missing id or a wrong view type throws at bind time.
 */
public class EditAvailabilityFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind and is null after it, which is how a repeat unbind is caught.
   */
  private EditAvailabilityFragment target;

  @UiThread
  public EditAvailabilityFragment_ViewBinding(EditAvailabilityFragment target, View source) {
    this.target = target;

    // The description string names the field, so a failed lookup's exception says which binding
    // broke.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    target.recycler_data = Utils.findRequiredViewAsType(source, R.id.recycler_data, "field 'recycler_data'", RecyclerView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditAvailabilityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are touched, so a second call throws instead of quietly doing
    // nothing.
    this.target = null;

    // Nulling these stops the fragment from holding the views after unbind.
    target.toolbar = null;
    target.btn_save = null;
    target.recycler_data = null;
    target.nestedScrollView = null;
  }
}
