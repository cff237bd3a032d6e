/*
 * Connects LogoutFragment's view fields to the views in an inflated layout, and disconnects them
 * again. The constructor looks up each field by its resource id in the source view and assigns it
 * to the target. Any missing view, or a view of the wrong type, makes construction throw, and the
 * field's description string names the field in the error. unbind then sets every one of those
 * fields back to null and clears the target, so only one unbind call per binding succeeds.
 */
package route.genie.navigator.UI.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

/**
 * Instances are handed out by ButterKnife's bind call, and calling unbind releases the fragment's
 * references to its views.
 */
public class LogoutFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields were filled; it is set to null on unbind, which marks the binding as
   * cleared.
   */
  private LogoutFragment target;

  /**
   * Must be called on the UI thread with the root view that contains all the ids listed below.
   */
  @UiThread
  public LogoutFragment_ViewBinding(LogoutFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType finds the view by id and casts it to the given class, throwing with
    // the "field 'img_driver'" text when it is absent.
    target.img_driver = Utils.findRequiredViewAsType(source, R.id.img_driver, "field 'img_driver'", ImageView.class);
    target.tv_driver_name_value = Utils.findRequiredViewAsType(source, R.id.tv_driver_name_value, "field 'tv_driver_name_value'", TextView.class);
    target.tv_driver_id_value = Utils.findRequiredViewAsType(source, R.id.tv_driver_id_value, "field 'tv_driver_id_value'", TextView.class);
    target.tv_driver_type_value = Utils.findRequiredViewAsType(source, R.id.tv_driver_type_value, "field 'tv_driver_type_value'", TextView.class);
    target.tv_vehicle_kind_value = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_kind_value, "field 'tv_vehicle_kind_value'", TextView.class);
    target.tv_vehicle_id_value = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_id_value, "field 'tv_vehicle_id_value'", TextView.class);
    target.tv_vehicle_seat_value = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_seat_value, "field 'tv_vehicle_seat_value'", TextView.class);
    target.tv_vehicle_wheelchair_value = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_wheelchair_value, "field 'tv_vehicle_wheelchair_value'", TextView.class);
    // Only the plain View type is needed here, so the lookup skips the cast but still requires the
    // view to exist.
    target.assistant_layout = Utils.findRequiredView(source, R.id.assistant_layout, "field 'assistant_layout'");
    // The assistant's container and its child fields are looked up separately from
    // assistant_layout, so each must exist in the layout by its own id.
    target.assistant_content = Utils.findRequiredViewAsType(source, R.id.assistant_content, "field 'assistant_content'", LinearLayout.class);
    target.tv_assistant_name_value = Utils.findRequiredViewAsType(source, R.id.tv_assistant_name_value, "field 'tv_assistant_name_value'", TextView.class);
    target.tv_assistant_id_value = Utils.findRequiredViewAsType(source, R.id.tv_assistant_id_value, "field 'tv_assistant_id_value'", TextView.class);
    target.img_assistant = Utils.findRequiredViewAsType(source, R.id.img_assistant, "field 'img_assistant'", ImageView.class);
    target.btn_logout_assistant = Utils.findRequiredViewAsType(source, R.id.btn_logout_assistant, "field 'btn_logout_assistant'", Button.class);
    // Bound the same way as the assistant section: an outer view plus a LinearLayout and per-field
    // views.
    target.attendant_layout = Utils.findRequiredView(source, R.id.attendant_layout, "field 'attendant_layout'");
    target.attendant_content = Utils.findRequiredViewAsType(source, R.id.attendant_content, "field 'attendant_content'", LinearLayout.class);
    target.tv_attendant_name_value = Utils.findRequiredViewAsType(source, R.id.tv_attendant_name_value, "field 'tv_attendant_name_value'", TextView.class);
    target.tv_attendant_id_value = Utils.findRequiredViewAsType(source, R.id.tv_attendant_id_value, "field 'tv_attendant_id_value'", TextView.class);
    target.img_attendant = Utils.findRequiredViewAsType(source, R.id.img_attendant, "field 'img_attendant'", ImageView.class);
    target.btn_logout_attendant = Utils.findRequiredViewAsType(source, R.id.btn_logout_attendant, "field 'btn_logout_attendant'", Button.class);
    // Both date fields are EditText, so they must be EditText or a subclass in the layout, or the
    // cast check fails.
    target.edt_date_from = Utils.findRequiredViewAsType(source, R.id.edt_date_from, "field 'edt_date_from'", EditText.class);
    target.edt_date_to = Utils.findRequiredViewAsType(source, R.id.edt_date_to, "field 'edt_date_to'", EditText.class);
    target.btn_edit_items = Utils.findRequiredViewAsType(source, R.id.btn_edit_items, "field 'btn_edit_items'", Button.class);
    target.btn_edit_check_list = Utils.findRequiredViewAsType(source, R.id.btn_edit_check_list, "field 'btn_edit_check_list'", Button.class);
    target.btn_download_check_list = Utils.findRequiredViewAsType(source, R.id.btn_download_check_list, "field 'btn_download_check_list'", Button.class);
    // The RecyclerView is only bound here; the fragment is responsible for setting its adapter and
    // layout manager.
    target.recycler_items = Utils.findRequiredViewAsType(source, R.id.recycler_items, "field 'recycler_items'", RecyclerView.class);
    target.tv_current_location = Utils.findRequiredViewAsType(source, R.id.tv_current_location, "field 'tv_current_location'", TextView.class);
    target.btn_logout = Utils.findRequiredViewAsType(source, R.id.btn_logout, "field 'btn_logout'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LogoutFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields ensures that any later unbind call hits the exception
    // above.
    this.target = null;

    // Nulling each field drops the fragment's hold on the destroyed view tree; any access after
    // unbind sees null.
    target.img_driver = null;
    target.tv_driver_name_value = null;
    target.tv_driver_id_value = null;
    target.tv_driver_type_value = null;
    target.tv_vehicle_kind_value = null;
    target.tv_vehicle_id_value = null;
    target.tv_vehicle_seat_value = null;
    target.tv_vehicle_wheelchair_value = null;
    target.assistant_layout = null;
    target.assistant_content = null;
    target.tv_assistant_name_value = null;
    target.tv_assistant_id_value = null;
    target.img_assistant = null;
    target.btn_logout_assistant = null;
    target.attendant_layout = null;
    target.attendant_content = null;
    target.tv_attendant_name_value = null;
    target.tv_attendant_id_value = null;
    target.img_attendant = null;
    target.btn_logout_attendant = null;
    target.edt_date_from = null;
    target.edt_date_to = null;
    target.btn_edit_items = null;
    target.btn_edit_check_list = null;
    target.btn_download_check_list = null;
    target.recycler_items = null;
    target.tv_current_location = null;
    // The last field cleared; the field list here matches the assignments in the constructor one
    // for one.
    target.btn_logout = null;
  }
}
