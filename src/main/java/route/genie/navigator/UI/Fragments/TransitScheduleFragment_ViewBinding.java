package route.genie.navigator.UI.Fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

/**
 * Binds TransitScheduleFragment's fields to the views of its layout by id. Each lookup is
 * required, so a missing id or a wrong view type throws at bind time.
 */
public class TransitScheduleFragment_ViewBinding implements Unbinder {
  private TransitScheduleFragment target;

  @UiThread
  public TransitScheduleFragment_ViewBinding(TransitScheduleFragment target, View source) {
    // The lookups run in field order. If a view is missing, the lookup throws and every field
    // after it stays unset.
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransitScheduleFragment target = this.target;
    // Unbinding a second time throws instead of passing silently, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fragment reference is dropped before the three fields are nulled, so this binding never
    // holds the fragment again.
    this.target = null;

    target.toolbar = null;
    target.tab_layout = null;
    target.viewpager = null;
  }
}
