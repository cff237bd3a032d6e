/*
 * Assigns CaseManagerActivity's eighteen bound view fields from a view tree and sets all of them
 * back to null in unbind. Each lookup is typed, so the layout must hold a view of the listed class
 * under each id. The object can be unbound only once.
 */
package route.genie.navigator.UI.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import route.genie.navigator.R;

public class CaseManagerActivity_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can clear the fields later; the first unbind sets it to null.
   */
  private CaseManagerActivity target;

  @UiThread
  public CaseManagerActivity_ViewBinding(CaseManagerActivity target) {
    // Uses the window's decor view as the source, so the activity's content view must be set
    // first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CaseManagerActivity_ViewBinding(CaseManagerActivity target, View source) {
    this.target = target;

    // Each call names its field in the failure message, so a missing view can be traced to that
    // field. The lookups run in the order shown, and the first failure stops the rest.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.img_profile = Utils.findRequiredViewAsType(source, R.id.img_profile, "field 'img_profile'", ImageView.class);
    target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
    target.tv_vehicle = Utils.findRequiredViewAsType(source, R.id.tv_vehicle, "field 'tv_vehicle'", TextView.class);
    target.tv_company = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tv_company'", TextView.class);
    target.btn_force_login = Utils.findRequiredViewAsType(source, R.id.btn_force_login, "field 'btn_force_login'", Button.class);
    target.current_shift_content = Utils.findRequiredViewAsType(source, R.id.current_shift_content, "field 'current_shift_content'", LinearLayout.class);
    target.btn_current_shift = Utils.findRequiredViewAsType(source, R.id.btn_current_shift, "field 'btn_current_shift'", Button.class);
    target.btn_end_shift = Utils.findRequiredViewAsType(source, R.id.btn_end_shift, "field 'btn_end_shift'", Button.class);
    target.recycler_menu = Utils.findRequiredViewAsType(source, R.id.recycler_menu, "field 'recycler_menu'", RecyclerView.class);
    target.btn_training_video = Utils.findRequiredViewAsType(source, R.id.btn_training_video, "field 'btn_training_video'", Button.class);
    target.btn_download_map = Utils.findRequiredViewAsType(source, R.id.btn_download_map, "field 'btn_download_map'", Button.class);
    target.layout_vehicle = Utils.findRequiredViewAsType(source, R.id.layout_vehicle, "field 'layout_vehicle'", LinearLayout.class);
    target.img_change_vehicle = Utils.findRequiredViewAsType(source, R.id.img_change_vehicle, "field 'img_change_vehicle'", ImageView.class);
    target.panel_layout = Utils.findRequiredViewAsType(source, R.id.panel_layout, "field 'panel_layout'", DrawerLayout.class);
    // The panel is looked up as a SlidingUpPanelLayout, so the layout must use that class for
    // sliding_layout.
    target.sliding_layout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'sliding_layout'", SlidingUpPanelLayout.class);
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.tv_visit_count = Utils.findRequiredViewAsType(source, R.id.tv_visit_count, "field 'tv_visit_count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CaseManagerActivity target = this.target;
    // Stops a second unbind from acting on a target that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind hits the check above.
    this.target = null;

    // Setting the fields to null drops the view references, so the activity no longer holds its
    // views after unbind.
    target.toolbar = null;
    target.img_profile = null;
    target.tv_user_name = null;
    target.tv_vehicle = null;
    target.tv_company = null;
    target.btn_force_login = null;
    target.current_shift_content = null;
    target.btn_current_shift = null;
    target.btn_end_shift = null;
    target.recycler_menu = null;
    target.btn_training_video = null;
    target.btn_download_map = null;
    target.layout_vehicle = null;
    target.img_change_vehicle = null;
    target.panel_layout = null;
    target.sliding_layout = null;
    target.recycler_view = null;
    target.tv_visit_count = null;
  }
}
