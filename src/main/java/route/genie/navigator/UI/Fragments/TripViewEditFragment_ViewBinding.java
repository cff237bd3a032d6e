package route.genie.navigator.UI.Fragments;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

/**
 * Binds TripViewEditFragment's fields to the views of its layout by id. Each lookup is required,
 * so a missing id or a wrong view type throws at bind time.
 */
public class TripViewEditFragment_ViewBinding implements Unbinder {
  private TripViewEditFragment target;

  @UiThread
  public TripViewEditFragment_ViewBinding(TripViewEditFragment target, View source) {
    // The lookups run in field order. If a view is missing, the lookup throws and every field
    // after it stays unset.
    this.target = target;

    target.recycler_data = Utils.findRequiredViewAsType(source, R.id.recycler_data, "field 'recycler_data'", RecyclerView.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TripViewEditFragment target = this.target;
    // Unbinding a second time throws instead of passing silently, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fragment reference is dropped before the three fields are nulled, so this binding never
    // holds the fragment again.
    this.target = null;

    target.recycler_data = null;
    target.btn_save = null;
    target.toolbar = null;
  }
}
