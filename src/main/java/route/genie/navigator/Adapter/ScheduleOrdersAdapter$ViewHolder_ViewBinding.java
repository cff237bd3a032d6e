/*
 * Binds every annotated view field of ScheduleOrdersAdapter.ViewHolder to the matching view inside
 * one inflated row, and later releases them. The constructor looks up each id under the row's root
 * view and stores the result on the holder. unbind sets the same fields to null and drops the
 * holder reference, so a second unbind on the same instance throws. The constructor must therefore
 * run before unbind, and unbind can succeed only once per binding object.
 */
package route.genie.navigator.Adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

/**
 * Implementing ButterKnife's Unbinder lets the owner of the holder release all view references
 * with one unbind call instead of clearing each field itself.
 */
public class ScheduleOrdersAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the looked-up views. A null value here marks the binding as already
   * released, and unbind checks it for that.
   */
  private ScheduleOrdersAdapter.ViewHolder target;

  /**
   * Runs on the UI thread because it walks the live view hierarchy. source must be the row root
   * that contains every id below, normally the itemView passed to the holder.
   */
  @UiThread
  public ScheduleOrdersAdapter$ViewHolder_ViewBinding(ScheduleOrdersAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: if the id is not found under source, ButterKnife throws and the
    // quoted field description appears in the message. Renaming an id in the row layout therefore
    // fails when the row is created, not when the view is first used.
    target.main_layout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'main_layout'", LinearLayout.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.divider_line_content = Utils.findRequiredViewAsType(source, R.id.divider_line_content, "field 'divider_line_content'", LinearLayout.class);
    target.divider_left = Utils.findRequiredViewAsType(source, R.id.divider_left, "field 'divider_left'", LinearLayout.class);
    target.divider_right = Utils.findRequiredViewAsType(source, R.id.divider_right, "field 'divider_right'", LinearLayout.class);
    target.order_preview_content = Utils.findRequiredViewAsType(source, R.id.order_preview_content, "field 'order_preview_content'", LinearLayout.class);
    target.order_preview = Utils.findRequiredViewAsType(source, R.id.order_preview, "field 'order_preview'", LinearLayout.class);
    target.card_view_order = Utils.findRequiredViewAsType(source, R.id.card_view_order, "field 'card_view_order'", CardView.class);
    target.title_layout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'title_layout'", LinearLayout.class);
    target.collect_content = Utils.findRequiredViewAsType(source, R.id.collect_content, "field 'collect_content'", LinearLayout.class);
    target.tv_preview_name = Utils.findRequiredViewAsType(source, R.id.tv_preview_name, "field 'tv_preview_name'", TextView.class);
    target.tv_preview_status = Utils.findRequiredViewAsType(source, R.id.tv_preview_status, "field 'tv_preview_status'", TextView.class);
    target.tv_preview_date = Utils.findRequiredViewAsType(source, R.id.tv_preview_date, "field 'tv_preview_date'", TextView.class);
    target.tv_order_acc_name = Utils.findRequiredViewAsType(source, R.id.tv_order_acc_name, "field 'tv_order_acc_name'", TextView.class);
    target.tv_preview_order_info = Utils.findRequiredViewAsType(source, R.id.tv_preview_order_info, "field 'tv_preview_order_info'", TextView.class);
    target.tv_preview_collect = Utils.findRequiredViewAsType(source, R.id.tv_preview_collect, "field 'tv_preview_collect'", TextView.class);
    target.independent_order_logic_content = Utils.findRequiredViewAsType(source, R.id.independent_order_logic_content, "field 'independent_order_logic_content'", LinearLayout.class);
    // The button lookups from here to btn_cancel cover the row's trip actions. The adapter
    // subscribes to clicks on each of them, so each one must exist in the layout even when it is
    // usually hidden.
    target.btn_no_show = Utils.findRequiredViewAsType(source, R.id.btn_no_show, "field 'btn_no_show'", Button.class);
    target.btn_loaded = Utils.findRequiredViewAsType(source, R.id.btn_loaded, "field 'btn_loaded'", Button.class);
    target.btn_complete = Utils.findRequiredViewAsType(source, R.id.btn_complete, "field 'btn_complete'", Button.class);
    target.btn_navigate_to = Utils.findRequiredViewAsType(source, R.id.btn_navigate_to, "field 'btn_navigate_to'", Button.class);
    target.btn_decline = Utils.findRequiredViewAsType(source, R.id.btn_decline, "field 'btn_decline'", Button.class);
    target.btn_payment = Utils.findRequiredViewAsType(source, R.id.btn_payment, "field 'btn_payment'", Button.class);
    target.btn_dispatch = Utils.findRequiredViewAsType(source, R.id.btn_dispatch, "field 'btn_dispatch'", Button.class);
    target.btn_in_route = Utils.findRequiredViewAsType(source, R.id.btn_in_route, "field 'btn_in_route'", Button.class);
    target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
    // The target field is an ImageView, not a Button, so the view under this id must be an
    // ImageView for the typed lookup to succeed.
    target.img_navigate_to_google = Utils.findRequiredViewAsType(source, R.id.img_navigate_to_google, "field 'img_navigate_to_google'", ImageView.class);
    target.btn_wrong_address = Utils.findRequiredViewAsType(source, R.id.btn_wrong_address, "field 'btn_wrong_address'", Button.class);
    target.pu_questionnaire_content = Utils.findRequiredViewAsType(source, R.id.pu_questionnaire_content, "field 'pu_questionnaire_content'", LinearLayout.class);
    target.img_pu_status = Utils.findRequiredViewAsType(source, R.id.img_pu_status, "field 'img_pu_status'", ImageView.class);
    target.btn_pu_questionnaire_edit = Utils.findRequiredViewAsType(source, R.id.btn_pu_questionnaire_edit, "field 'btn_pu_questionnaire_edit'", Button.class);
    target.do_questionnaire_content = Utils.findRequiredViewAsType(source, R.id.do_questionnaire_content, "field 'do_questionnaire_content'", LinearLayout.class);
    target.img_do_status = Utils.findRequiredViewAsType(source, R.id.img_do_status, "field 'img_do_status'", ImageView.class);
    target.btn_do_questionnaire_edit = Utils.findRequiredViewAsType(source, R.id.btn_do_questionnaire_edit, "field 'btn_do_questionnaire_edit'", Button.class);
    // The only lookup without a type check. The holder declares this field as a plain View, so any
    // widget under this id is accepted.
    target.photo_verification_view = Utils.findRequiredView(source, R.id.photo_verification_view, "field 'photo_verification_view'");
    // The pickup and drop-off photo sections sit inside photo_verification_view. The adapter
    // toggles the outer view and these inner sections separately.
    target.pick_up_photo_verification = Utils.findRequiredViewAsType(source, R.id.pick_up_photo_verification, "field 'pick_up_photo_verification'", LinearLayout.class);
    target.drop_off_photo_verification = Utils.findRequiredViewAsType(source, R.id.drop_off_photo_verification, "field 'drop_off_photo_verification'", LinearLayout.class);
    target.img_pu_photo_check = Utils.findRequiredViewAsType(source, R.id.img_pu_photo_check, "field 'img_pu_photo_check'", ImageView.class);
    target.btn_pu_retake = Utils.findRequiredViewAsType(source, R.id.btn_pu_retake, "field 'btn_pu_retake'", Button.class);
    target.btn_pu_take_photo = Utils.findRequiredViewAsType(source, R.id.btn_pu_take_photo, "field 'btn_pu_take_photo'", Button.class);
    target.img_do_photo_check = Utils.findRequiredViewAsType(source, R.id.img_do_photo_check, "field 'img_do_photo_check'", ImageView.class);
    target.btn_do_retake = Utils.findRequiredViewAsType(source, R.id.btn_do_retake, "field 'btn_do_retake'", Button.class);
    target.btn_do_take_photo = Utils.findRequiredViewAsType(source, R.id.btn_do_take_photo, "field 'btn_do_take_photo'", Button.class);
  }

  /**
   * CallSuper means any subclass that overrides unbind must still call this method, or the holder
   * fields stay populated.
   */
  @Override
  @CallSuper
  public void unbind() {
    ScheduleOrdersAdapter.ViewHolder target = this.target;
    // Uses the nulled target as the released marker. Calling unbind twice on the same binding
    // throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding keeps no reference to the holder once unbind
    // returns.
    this.target = null;

    // Nulls exactly the fields the constructor filled, in the same order. A field added to one
    // list must be added to the other, or it keeps its view after unbind.
    target.main_layout = null;
    target.tv_date = null;
    target.divider_line_content = null;
    target.divider_left = null;
    target.divider_right = null;
    target.order_preview_content = null;
    target.order_preview = null;
    target.card_view_order = null;
    target.title_layout = null;
    target.collect_content = null;
    target.tv_preview_name = null;
    target.tv_preview_status = null;
    target.tv_preview_date = null;
    target.tv_order_acc_name = null;
    target.tv_preview_order_info = null;
    target.tv_preview_collect = null;
    target.independent_order_logic_content = null;
    target.btn_no_show = null;
    target.btn_loaded = null;
    target.btn_complete = null;
    target.btn_navigate_to = null;
    target.btn_decline = null;
    target.btn_payment = null;
    target.btn_dispatch = null;
    target.btn_in_route = null;
    target.btn_cancel = null;
    target.img_navigate_to_google = null;
    target.btn_wrong_address = null;
    target.pu_questionnaire_content = null;
    target.img_pu_status = null;
    target.btn_pu_questionnaire_edit = null;
    target.do_questionnaire_content = null;
    target.img_do_status = null;
    target.btn_do_questionnaire_edit = null;
    // Cleared like the typed fields even though it was bound without a type check.
    target.photo_verification_view = null;
    target.pick_up_photo_verification = null;
    target.drop_off_photo_verification = null;
    target.img_pu_photo_check = null;
    target.btn_pu_retake = null;
    target.btn_pu_take_photo = null;
    target.img_do_photo_check = null;
    target.btn_do_retake = null;
    target.btn_do_take_photo = null;
  }
}
