/*
 * Connects the views of an order-details layout to the fields of an OrderDetailsFragment and
 * releases them again. The constructor resolves each id inside the supplied source view and writes
 * the result directly into a fragment field. These cover text rows and their containers, two
 * lists, status and action buttons, questionnaire and photo-check controls, and a progress bar.
 * unbind() later reverses exactly those 67 assignments and forgets the fragment. Construction must
 * come before unbind(), and unbind() succeeds only once.
 */
package route.genie.navigator.UI.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

/**
 * As a ButterKnife Unbinder, this object is the single handle its owner needs to drop all bound
 * view references at once.
 */
public class OrderDetailsFragment_ViewBinding implements Unbinder {
    /**
     * Holds the bound fragment until unbind() runs; its null value afterwards is the only state
     * that marks the binding as released.
     */
    private OrderDetailsFragment target;

    /**
     * Every lookup is required. If source lacks an id, or the found view is not assignable to the
     * requested class, the lookup throws IllegalStateException naming the field from the quoted
     * description. Lookups run in order, so a failure at btn_cancel (the 48th lookup) leaves the
     * 47 fields before it assigned and the 19 after it unchanged.
     */
    public OrderDetailsFragment_ViewBinding(OrderDetailsFragment target, View source) {
        // Saved before the lookups so that unbind() can reach the same fragment later.
        this.target = target;

        // Here the toolbar is requested as the androidx appcompat Toolbar, so the layout must
        // place that type, or a subclass, under this id.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // client_content is requested as a RelativeLayout while most containers below are
        // LinearLayouts. Changing a container's type in the layout needs a matching change to the
        // field type and to this class argument.
        target.client_content = Utils.findRequiredViewAsType(source, R.id.client_content, "field 'client_content'", RelativeLayout.class);
        target.tv_client_name = Utils.findRequiredViewAsType(source, R.id.tv_client_name, "field 'tv_client_name'", TextView.class);
        target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
        target.tv_phone_value = Utils.findRequiredViewAsType(source, R.id.tv_phone_value, "field 'tv_phone_value'", TextView.class);
        target.tv_pu_address = Utils.findRequiredViewAsType(source, R.id.tv_pu_address, "field 'tv_pu_address'", TextView.class);
        target.tv_do_address = Utils.findRequiredViewAsType(source, R.id.tv_do_address, "field 'tv_do_address'", TextView.class);
        target.tv_date_value = Utils.findRequiredViewAsType(source, R.id.tv_date_value, "field 'tv_date_value'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.tv_account_name_value = Utils.findRequiredViewAsType(source, R.id.tv_account_name_value, "field 'tv_account_name_value'", TextView.class);
        // Container layouts and their value TextViews are separate required lookups, so every
        // listed row must exist in the layout, whether or not the fragment later fills it.
        target.account_content = Utils.findRequiredViewAsType(source, R.id.account_content, "field 'account_content'", LinearLayout.class);
        target.tv_trip_type_value = Utils.findRequiredViewAsType(source, R.id.tv_trip_type_value, "field 'tv_trip_type_value'", TextView.class);
        target.tv_mileage_value = Utils.findRequiredViewAsType(source, R.id.tv_mileage_value, "field 'tv_mileage_value'", TextView.class);
        target.trip_purpose_content = Utils.findRequiredViewAsType(source, R.id.trip_purpose_content, "field 'trip_purpose_content'", LinearLayout.class);
        target.tv_trip_purpose_text = Utils.findRequiredViewAsType(source, R.id.tv_trip_purpose_text, "field 'tv_trip_purpose_text'", TextView.class);
        target.tv_client_weight_value = Utils.findRequiredViewAsType(source, R.id.tv_client_weight_value, "field 'tv_client_weight_value'", TextView.class);
        target.need_wheelchairs_content = Utils.findRequiredViewAsType(source, R.id.need_wheelchairs_content, "field 'need_wheelchairs_content'", LinearLayout.class);
        target.tv_need_wheelchairs_value = Utils.findRequiredViewAsType(source, R.id.tv_need_wheelchairs_value, "field 'tv_need_wheelchairs_value'", TextView.class);
        target.price_content = Utils.findRequiredViewAsType(source, R.id.price_content, "field 'price_content'", LinearLayout.class);
        target.tv_price_value = Utils.findRequiredViewAsType(source, R.id.tv_price_value, "field 'tv_price_value'", TextView.class);
        target.floor_content = Utils.findRequiredViewAsType(source, R.id.floor_content, "field 'floor_content'", LinearLayout.class);
        target.tv_floor_value = Utils.findRequiredViewAsType(source, R.id.tv_floor_value, "field 'tv_floor_value'", TextView.class);
        target.room_content = Utils.findRequiredViewAsType(source, R.id.room_content, "field 'room_content'", LinearLayout.class);
        target.tv_room_value = Utils.findRequiredViewAsType(source, R.id.tv_room_value, "field 'tv_room_value'", TextView.class);
        target.bed_content = Utils.findRequiredViewAsType(source, R.id.bed_content, "field 'bed_content'", LinearLayout.class);
        target.tv_bed_value = Utils.findRequiredViewAsType(source, R.id.tv_bed_value, "field 'tv_bed_value'", TextView.class);
        target.suite_content = Utils.findRequiredViewAsType(source, R.id.suite_content, "field 'suite_content'", LinearLayout.class);
        target.tv_suite_value = Utils.findRequiredViewAsType(source, R.id.tv_suite_value, "field 'tv_suite_value'", TextView.class);
        target.stairs_content = Utils.findRequiredViewAsType(source, R.id.stairs_content, "field 'stairs_content'", LinearLayout.class);
        target.tv_stairs_value = Utils.findRequiredViewAsType(source, R.id.tv_stairs_value, "field 'tv_stairs_value'", TextView.class);
        // The do_-prefixed ids form a second floor, room, bed, suite and stairs set, parallel to
        // the one just above; both sets are mandatory.
        target.do_floor_content = Utils.findRequiredViewAsType(source, R.id.do_floor_content, "field 'do_floor_content'", LinearLayout.class);
        target.tv_do_floor_value = Utils.findRequiredViewAsType(source, R.id.tv_do_floor_value, "field 'tv_do_floor_value'", TextView.class);
        target.do_room_content = Utils.findRequiredViewAsType(source, R.id.do_room_content, "field 'do_room_content'", LinearLayout.class);
        target.tv_do_room_value = Utils.findRequiredViewAsType(source, R.id.tv_do_room_value, "field 'tv_do_room_value'", TextView.class);
        target.do_bed_content = Utils.findRequiredViewAsType(source, R.id.do_bed_content, "field 'do_bed_content'", LinearLayout.class);
        target.tv_do_bed_value = Utils.findRequiredViewAsType(source, R.id.tv_do_bed_value, "field 'tv_do_bed_value'", TextView.class);
        target.do_suite_content = Utils.findRequiredViewAsType(source, R.id.do_suite_content, "field 'do_suite_content'", LinearLayout.class);
        target.tv_do_suite_value = Utils.findRequiredViewAsType(source, R.id.tv_do_suite_value, "field 'tv_do_suite_value'", TextView.class);
        target.do_stairs_content = Utils.findRequiredViewAsType(source, R.id.do_stairs_content, "field 'do_stairs_content'", LinearLayout.class);
        target.tv_do_stairs_value = Utils.findRequiredViewAsType(source, R.id.tv_do_stairs_value, "field 'tv_do_stairs_value'", TextView.class);
        // Both RecyclerViews are only located here; this class sets no adapter or layout manager
        // on either.
        target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
        target.items_content = Utils.findRequiredViewAsType(source, R.id.items_content, "field 'items_content'", LinearLayout.class);
        target.recycler_view_personal = Utils.findRequiredViewAsType(source, R.id.recycler_view_personal, "field 'recycler_view_personal'", RecyclerView.class);
        // cardView_status and tv_trip_status are their own ids and fields, separate from tv_status
        // bound earlier; each must be present on its own.
        target.cardView_status = Utils.findRequiredViewAsType(source, R.id.cardView_status, "field 'cardView_status'", CardView.class);
        target.tv_trip_status = Utils.findRequiredViewAsType(source, R.id.tv_trip_status, "field 'tv_trip_status'", TextView.class);
        target.collect_content = Utils.findRequiredViewAsType(source, R.id.collect_content, "field 'collect_content'", LinearLayout.class);
        target.tv_preview_collect = Utils.findRequiredViewAsType(source, R.id.tv_preview_collect, "field 'tv_preview_collect'", TextView.class);
        // The four action buttons are bound as plain Buttons, and this class attaches no click
        // listeners to them.
        target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
        target.btn_call_out = Utils.findRequiredViewAsType(source, R.id.btn_call_out, "field 'btn_call_out'", Button.class);
        target.btn_no_show = Utils.findRequiredViewAsType(source, R.id.btn_no_show, "field 'btn_no_show'", Button.class);
        target.btn_wrong_address = Utils.findRequiredViewAsType(source, R.id.btn_wrong_address, "field 'btn_wrong_address'", Button.class);
        // The pu_ and do_ questionnaire blocks each bind a container, a status ImageView and an
        // edit Button, so the two blocks share one structure under separate ids.
        target.pu_questionnaire_content = Utils.findRequiredViewAsType(source, R.id.pu_questionnaire_content, "field 'pu_questionnaire_content'", LinearLayout.class);
        target.img_pu_status = Utils.findRequiredViewAsType(source, R.id.img_pu_status, "field 'img_pu_status'", ImageView.class);
        target.btn_pu_questionnaire_edit = Utils.findRequiredViewAsType(source, R.id.btn_pu_questionnaire_edit, "field 'btn_pu_questionnaire_edit'", Button.class);
        target.do_questionnaire_content = Utils.findRequiredViewAsType(source, R.id.do_questionnaire_content, "field 'do_questionnaire_content'", LinearLayout.class);
        target.img_do_status = Utils.findRequiredViewAsType(source, R.id.img_do_status, "field 'img_do_status'", ImageView.class);
        target.btn_do_questionnaire_edit = Utils.findRequiredViewAsType(source, R.id.btn_do_questionnaire_edit, "field 'btn_do_questionnaire_edit'", Button.class);
        // This lookup has no class argument, so it only checks that the id exists. Any View
        // satisfies it, and no type is verified here.
        target.photo_verification_view = Utils.findRequiredView(source, R.id.photo_verification_view, "field 'photo_verification_view'");
        // Photo verification binds two containers and then, for each side, a check ImageView plus
        // retake and take-photo buttons: six controls in the lookups that follow.
        target.pick_up_photo_verification = Utils.findRequiredViewAsType(source, R.id.pick_up_photo_verification, "field 'pick_up_photo_verification'", LinearLayout.class);
        target.drop_off_photo_verification = Utils.findRequiredViewAsType(source, R.id.drop_off_photo_verification, "field 'drop_off_photo_verification'", LinearLayout.class);
        target.img_pu_photo_check = Utils.findRequiredViewAsType(source, R.id.img_pu_photo_check, "field 'img_pu_photo_check'", ImageView.class);
        target.btn_pu_retake = Utils.findRequiredViewAsType(source, R.id.btn_pu_retake, "field 'btn_pu_retake'", Button.class);
        target.btn_pu_take_photo = Utils.findRequiredViewAsType(source, R.id.btn_pu_take_photo, "field 'btn_pu_take_photo'", Button.class);
        target.img_do_photo_check = Utils.findRequiredViewAsType(source, R.id.img_do_photo_check, "field 'img_do_photo_check'", ImageView.class);
        target.btn_do_retake = Utils.findRequiredViewAsType(source, R.id.btn_do_retake, "field 'btn_do_retake'", Button.class);
        target.btn_do_take_photo = Utils.findRequiredViewAsType(source, R.id.btn_do_take_photo, "field 'btn_do_take_photo'", Button.class);
        // pg_bar is the last lookup, so it is assigned only if all 66 earlier views were found and
        // matched their types.
        target.pg_bar = Utils.findRequiredViewAsType(source, R.id.pg_bar, "field 'pg_bar'", ProgressBar.class);
    }

    /**
     * Must be called at most once per binding; the second call throws.
     */
    @Override
    public void unbind() {
        // Read into a local so the fragment's fields can still be cleared after the instance field
        // is reset.
        OrderDetailsFragment target = this.target;
        // Any repeat call ends here, because the first call left this.target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Reset before the fields are cleared, so the binding stops referencing the fragment and
        // the guard above fires on any later call.
        this.target = null;

        // Nulls all 67 fields in constructor order. Afterwards, any fragment code that reads one
        // of them gets null, so view access must stop once this runs.
        target.toolbar = null;
        target.client_content = null;
        target.tv_client_name = null;
        target.tv_status = null;
        target.tv_phone_value = null;
        target.tv_pu_address = null;
        target.tv_do_address = null;
        target.tv_date_value = null;
        target.tv_time = null;
        target.tv_account_name_value = null;
        target.account_content = null;
        target.tv_trip_type_value = null;
        target.tv_mileage_value = null;
        target.trip_purpose_content = null;
        target.tv_trip_purpose_text = null;
        target.tv_client_weight_value = null;
        target.need_wheelchairs_content = null;
        target.tv_need_wheelchairs_value = null;
        target.price_content = null;
        target.tv_price_value = null;
        target.floor_content = null;
        target.tv_floor_value = null;
        target.room_content = null;
        target.tv_room_value = null;
        target.bed_content = null;
        target.tv_bed_value = null;
        target.suite_content = null;
        target.tv_suite_value = null;
        target.stairs_content = null;
        target.tv_stairs_value = null;
        target.do_floor_content = null;
        target.tv_do_floor_value = null;
        target.do_room_content = null;
        target.tv_do_room_value = null;
        target.do_bed_content = null;
        target.tv_do_bed_value = null;
        target.do_suite_content = null;
        target.tv_do_suite_value = null;
        target.do_stairs_content = null;
        target.tv_do_stairs_value = null;
        target.recycler_view = null;
        target.items_content = null;
        target.recycler_view_personal = null;
        target.cardView_status = null;
        target.tv_trip_status = null;
        target.collect_content = null;
        target.tv_preview_collect = null;
        target.btn_cancel = null;
        target.btn_call_out = null;
        target.btn_no_show = null;
        target.btn_wrong_address = null;
        target.pu_questionnaire_content = null;
        target.img_pu_status = null;
        target.btn_pu_questionnaire_edit = null;
        target.do_questionnaire_content = null;
        target.img_do_status = null;
        target.btn_do_questionnaire_edit = null;
        target.photo_verification_view = null;
        target.pick_up_photo_verification = null;
        target.drop_off_photo_verification = null;
        target.img_pu_photo_check = null;
        target.btn_pu_retake = null;
        target.btn_pu_take_photo = null;
        target.img_do_photo_check = null;
        target.btn_do_retake = null;
        target.btn_do_take_photo = null;
        // A view field added to the constructor must also be nulled here, or the fragment keeps
        // that view after unbinding.
        target.pg_bar = null;
    }
}
