/*
 * Wires the views of an inflated order-detail layout into the fields of an OrderDetailFragment,
 * and later releases them. The constructor looks up each view by resource id in the given source
 * hierarchy and assigns it straight into the fragment's fields, so those fields must be reachable
 * from this package. unbind() then nulls the same fields and drops the link to the fragment. The
 * two calls must come in that order, and unbind() works only once per binding: a second call
 * throws.
 */
package route.genie.navigator.UI.Fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

/**
 * As a ButterKnife Unbinder, this object is the one handle its holder needs to release every view
 * reference with a single unbind() call.
 */
public class OrderDetailFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind() and null afterwards; that null is how
     * unbind() detects a repeated call.
     */
    private OrderDetailFragment target;

    /**
     * Binding is eager and required for every view. If source lacks an id listed below, or the
     * found view is not of the requested class, the lookup throws IllegalStateException with the
     * quoted field description in its message. Lookups run top to bottom, so a failure partway
     * leaves earlier fields assigned and later ones untouched. For example, a missing
     * price_content leaves the first 19 fields set and the remaining 25 unchanged.
     */
    public OrderDetailFragment_ViewBinding(OrderDetailFragment target, View source) {
        // Kept so that unbind() can later reach the same fragment whose fields it must clear.
        this.target = target;

        // The toolbar is requested as a CardView, so the view under this id in the layout must be
        // a CardView or a subclass, or the type check throws.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CardView.class);
        target.img_back = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'img_back'", ImageView.class);
        target.tv_client_name = Utils.findRequiredViewAsType(source, R.id.tv_client_name, "field 'tv_client_name'", TextView.class);
        target.tv_phone_value = Utils.findRequiredViewAsType(source, R.id.tv_phone_value, "field 'tv_phone_value'", TextView.class);
        target.tv_pu_address = Utils.findRequiredViewAsType(source, R.id.tv_pu_address, "field 'tv_pu_address'", TextView.class);
        target.tv_pu_address_value = Utils.findRequiredViewAsType(source, R.id.tv_pu_address_value, "field 'tv_pu_address_value'", TextView.class);
        target.tv_do_address = Utils.findRequiredViewAsType(source, R.id.tv_do_address, "field 'tv_do_address'", TextView.class);
        target.tv_do_address_value = Utils.findRequiredViewAsType(source, R.id.tv_do_address_value, "field 'tv_do_address_value'", TextView.class);
        target.tv_date_value = Utils.findRequiredViewAsType(source, R.id.tv_date_value, "field 'tv_date_value'", TextView.class);
        target.tv_time_value = Utils.findRequiredViewAsType(source, R.id.tv_time_value, "field 'tv_time_value'", TextView.class);
        target.tv_account_name_value = Utils.findRequiredViewAsType(source, R.id.tv_account_name_value, "field 'tv_account_name_value'", TextView.class);
        // Container layouts and their value TextViews are separate required lookups. A layout that
        // drops a container row fails binding here even if the row's value view is still present.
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
        // the one above with its own ids. Both sets must exist in the layout.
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
    }

    @Override
    public void unbind() {
        // Copied into a local first so the fragment's fields can still be cleared after the
        // instance field is reset below.
        OrderDetailFragment target = this.target;
        // Guards against a repeat call: once the first unbind() has left this.target null, any
        // later call throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Reset before the fields are cleared, so this binding stops referencing the fragment and
        // the guard above trips on any later call.
        this.target = null;

        // Nulls all 44 fields assigned in the constructor, in the same order. After this, any
        // fragment code that reads one of these fields gets null, so view access must stop once
        // unbind() has run.
        target.toolbar = null;
        target.img_back = null;
        target.tv_client_name = null;
        target.tv_phone_value = null;
        target.tv_pu_address = null;
        target.tv_pu_address_value = null;
        target.tv_do_address = null;
        target.tv_do_address_value = null;
        target.tv_date_value = null;
        target.tv_time_value = null;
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
        // A view field added to the constructor must also be nulled here, or the fragment keeps
        // that view after unbinding.
        target.recycler_view_personal = null;
    }
}
