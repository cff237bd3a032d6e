/*
 * ButterKnife view binding for AssistantAttendantActivity. The constructor finds each @BindView id
 * under a root view and assigns the typed view to the matching activity field, and unbind sets
 * those fields back to null. ButterKnife.bind(activity) finds this class by its _ViewBinding name
 * suffix.
 */
package route.genie.navigator.UI.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class AssistantAttendantActivity_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can clear the fields; it is null after unbind.
   */
  private AssistantAttendantActivity target;

  public AssistantAttendantActivity_ViewBinding(AssistantAttendantActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public AssistantAttendantActivity_ViewBinding(AssistantAttendantActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is not under the root or the view is not of the given
    // class, and the quoted field name appears in that error. Every id here must exist in the
    // inflated layout, which is why binding has to follow setContentView.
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
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AssistantAttendantActivity target = this.target;
    // A second unbind throws instead of doing nothing. target is cleared before the fields, so the
    // binding counts as released from the start.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to its views.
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
    target.recycler_view = null;
  }
}
