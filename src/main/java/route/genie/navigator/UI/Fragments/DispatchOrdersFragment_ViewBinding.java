package route.genie.navigator.UI.Fragments;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

/**
 * Binds DispatchOrdersFragment's fields to the views of its layout by id. Each lookup is required,
 * so a missing id or a wrong view type throws at bind time.
 */
public class DispatchOrdersFragment_ViewBinding implements Unbinder {
  private DispatchOrdersFragment target;

  @UiThread
  public DispatchOrdersFragment_ViewBinding(DispatchOrdersFragment target, View source) {
    // The lookups run in field order. The first missing view throws, and the fields after it are
    // left unset.
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recycler_orders = Utils.findRequiredViewAsType(source, R.id.recycler_orders, "field 'recycler_orders'", RecyclerView.class);
    target.pg_bar = Utils.findRequiredViewAsType(source, R.id.pg_bar, "field 'pg_bar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DispatchOrdersFragment target = this.target;
    // Unbinding a second time throws instead of passing silently, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fragment reference is dropped first, so this binding stops holding the fragment even
    // though the fields are cleared afterwards.
    this.target = null;

    target.toolbar = null;
    target.recycler_orders = null;
    target.pg_bar = null;
  }
}
