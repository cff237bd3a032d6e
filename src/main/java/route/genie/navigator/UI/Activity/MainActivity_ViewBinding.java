/*
 * Connects MainActivity's 35 view fields to views found by id under a root view, and releases each
 * of them in unbind. The fields are 7 ImageViews, 7 Buttons, 8 TextViews, 5 LinearLayouts, 2
 * RecyclerViews, a TabHost, a CardView, a DrawerLayout, a FloatingActionButton and 2 plain Views.
 * MainActivity can use these fields only between construction of this object and unbind.
 */
package route.genie.navigator.UI.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import route.genie.navigator.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Searches from the window's decor view, which contains the activity's whole content layout.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Lookups run in this fixed order. The first id that is missing, or that has a view of a
    // different class, throws an error naming that field and ends the constructor, so the later
    // fields stay unset.
    target.img_dispatch = Utils.findRequiredViewAsType(source, R.id.img_dispatch, "field 'img_dispatch'", ImageView.class);
    target.img_expand = Utils.findRequiredViewAsType(source, R.id.img_expand, "field 'img_expand'", ImageView.class);
    target.img_chat = Utils.findRequiredViewAsType(source, R.id.img_chat, "field 'img_chat'", ImageView.class);
    target.img_restart_app = Utils.findRequiredViewAsType(source, R.id.img_restart_app, "field 'img_restart_app'", ImageView.class);
    target.img_menu = Utils.findRequiredViewAsType(source, R.id.img_menu, "field 'img_menu'", ImageView.class);
    // The field is tabHost but the id is R.id.tabhost; any error message uses the field name.
    target.tabHost = Utils.findRequiredViewAsType(source, R.id.tabhost, "field 'tabHost'", TabHost.class);
    target.btn_nav = Utils.findRequiredViewAsType(source, R.id.btn_nav, "field 'btn_nav'", Button.class);
    target.img_profile = Utils.findRequiredViewAsType(source, R.id.img_profile, "field 'img_profile'", ImageView.class);
    target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
    target.tv_vehicle = Utils.findRequiredViewAsType(source, R.id.tv_vehicle, "field 'tv_vehicle'", TextView.class);
    target.tv_company = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tv_company'", TextView.class);
    // Each Button lookup needs the view under that id to be a Button or a subclass of it.
    target.btn_force_login = Utils.findRequiredViewAsType(source, R.id.btn_force_login, "field 'btn_force_login'", Button.class);
    target.current_shift_content = Utils.findRequiredViewAsType(source, R.id.current_shift_content, "field 'current_shift_content'", LinearLayout.class);
    target.btn_current_shift = Utils.findRequiredViewAsType(source, R.id.btn_current_shift, "field 'btn_current_shift'", Button.class);
    target.btn_end_shift = Utils.findRequiredViewAsType(source, R.id.btn_end_shift, "field 'btn_end_shift'", Button.class);
    // recycler_menu is one of the two RecyclerView fields; recycler_event, bound last, is the
    // other.
    target.recycler_menu = Utils.findRequiredViewAsType(source, R.id.recycler_menu, "field 'recycler_menu'", RecyclerView.class);
    target.btn_training_video = Utils.findRequiredViewAsType(source, R.id.btn_training_video, "field 'btn_training_video'", Button.class);
    target.btn_download_map = Utils.findRequiredViewAsType(source, R.id.btn_download_map, "field 'btn_download_map'", Button.class);
    target.card_view_need_help = Utils.findRequiredViewAsType(source, R.id.card_view_need_help, "field 'card_view_need_help'", CardView.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    target.layout_vehicle = Utils.findRequiredViewAsType(source, R.id.layout_vehicle, "field 'layout_vehicle'", LinearLayout.class);
    target.img_change_vehicle = Utils.findRequiredViewAsType(source, R.id.img_change_vehicle, "field 'img_change_vehicle'", ImageView.class);
    // Bound as DrawerLayout, so the view under panel_layout must be that class or a subclass of
    // it.
    target.panel_layout = Utils.findRequiredViewAsType(source, R.id.panel_layout, "field 'panel_layout'", DrawerLayout.class);
    target.pulsator_content = Utils.findRequiredViewAsType(source, R.id.pulsator_content, "field 'pulsator_content'", LinearLayout.class);
    // fab_show_pop needs a material FloatingActionButton under that id.
    target.fab_show_pop = Utils.findRequiredViewAsType(source, R.id.fab_show_pop, "field 'fab_show_pop'", FloatingActionButton.class);
    target.new_message_content = Utils.findRequiredViewAsType(source, R.id.new_message_content, "field 'new_message_content'", LinearLayout.class);
    target.tv_new_message_value = Utils.findRequiredViewAsType(source, R.id.tv_new_message_value, "field 'tv_new_message_value'", TextView.class);
    target.tv_sender = Utils.findRequiredViewAsType(source, R.id.tv_sender, "field 'tv_sender'", TextView.class);
    target.btn_reply = Utils.findRequiredViewAsType(source, R.id.btn_reply, "field 'btn_reply'", Button.class);
    target.tv_online = Utils.findRequiredViewAsType(source, R.id.tv_online, "field 'tv_online'", TextView.class);
    target.tv_break = Utils.findRequiredViewAsType(source, R.id.tv_break, "field 'tv_break'", TextView.class);
    // findRequiredView does no class check, so bottom_sheet_content stays a plain View.
    // order_info_content is bound the same way.
    target.bottom_sheet_content = Utils.findRequiredView(source, R.id.bottom_sheet_content, "field 'bottom_sheet_content'");
    target.event_content = Utils.findRequiredViewAsType(source, R.id.event_content, "field 'event_content'", LinearLayout.class);
    target.order_info_content = Utils.findRequiredView(source, R.id.order_info_content, "field 'order_info_content'");
    target.recycler_event = Utils.findRequiredViewAsType(source, R.id.recycler_event, "field 'recycler_event'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Reading target into a local and nulling the field first means a second unbind throws instead
    // of clearing again.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is reset here in the same order. A field added there
    // must also be cleared here, or MainActivity keeps holding that view after unbind.
    target.img_dispatch = null;
    target.img_expand = null;
    target.img_chat = null;
    target.img_restart_app = null;
    target.img_menu = null;
    target.tabHost = null;
    target.btn_nav = null;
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
    target.card_view_need_help = null;
    target.tv_phone = null;
    target.layout_vehicle = null;
    target.img_change_vehicle = null;
    target.panel_layout = null;
    target.pulsator_content = null;
    target.fab_show_pop = null;
    target.new_message_content = null;
    target.tv_new_message_value = null;
    target.tv_sender = null;
    target.btn_reply = null;
    target.tv_online = null;
    target.tv_break = null;
    target.bottom_sheet_content = null;
    target.event_content = null;
    target.order_info_content = null;
    target.recycler_event = null;
  }
}
