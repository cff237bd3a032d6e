package route.genie.navigator.UI.Fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

/**
 * Binds ClientChatFragment's fields to the views of its layout by id. Each lookup is required, so
 * a missing id or a wrong view type throws at bind time.
 */
public class ClientChatFragment_ViewBinding implements Unbinder {
  private ClientChatFragment target;

  @UiThread
  public ClientChatFragment_ViewBinding(ClientChatFragment target, View source) {
    // The lookups run in field order. The first missing view throws, and the fields after it are
    // left unset.
    this.target = target;

    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.swipe_container = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipe_container'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClientChatFragment target = this.target;
    // Unbinding a second time throws instead of passing silently, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fragment reference is dropped before the fields are nulled, so this binding never holds
    // the fragment again.
    this.target = null;

    target.recycler_view = null;
    target.swipe_container = null;
  }
}
