/*
 * Connects ProfileFragment's @BindView fields to views in an inflated layout, following
 * ButterKnife's Unbinder contract. The constructor looks up each id in the source view, checks the
 * view's type and stores it in the matching protected field of the fragment. unbind sets each
 * field back to null and drops the target reference.
 */
package route.genie.navigator.UI.Fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class ProfileFragment_ViewBinding implements Unbinder {
    private ProfileFragment target;

    @UiThread
    public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception that names the field in its third
        // argument if the id is missing from the layout or the view has another type. So a layout
        // change shows up when the fragment binds.
        target.img_profile = Utils.findRequiredViewAsType(source, R.id.img_profile, "field 'img_profile'", ImageView.class);
        target.tv_driver_name = Utils.findRequiredViewAsType(source, R.id.tv_driver_name, "field 'tv_driver_name'", TextView.class);
        target.tv_driver_id = Utils.findRequiredViewAsType(source, R.id.tv_driver_id, "field 'tv_driver_id'", TextView.class);
        target.tv_vehicle_kind_value = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_kind_value, "field 'tv_vehicle_kind_value'", TextView.class);
        target.vehicle_layout = Utils.findRequiredViewAsType(source, R.id.vehicle_layout, "field 'vehicle_layout'", LinearLayout.class);
        target.tv_vehicle_id_value = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_id_value, "field 'tv_vehicle_id_value'", TextView.class);
        target.tv_vehicle_seats_value = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_seats_value, "field 'tv_vehicle_seats_value'", TextView.class);
        target.layout_logout = Utils.findRequiredViewAsType(source, R.id.layout_logout, "field 'layout_logout'", LinearLayout.class);
        target.tv_imei = Utils.findRequiredViewAsType(source, R.id.tv_imei, "field 'tv_imei'", TextView.class);
        target.change_password_layout = Utils.findRequiredViewAsType(source, R.id.change_password_layout, "field 'change_password_layout'", LinearLayout.class);
        target.change_company_layout = Utils.findRequiredViewAsType(source, R.id.change_company_layout, "field 'change_company_layout'", LinearLayout.class);
        target.switch_sound = Utils.findRequiredViewAsType(source, R.id.switch_sound, "field 'switch_sound'", SwitchCompat.class);
    }

    @Override
    public void unbind() {
        ProfileFragment target = this.target;
        // Binding can be cleared only once. A second unbind finds target null and throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so even if a later step failed, a repeat call would still be
        // refused.
        this.target = null;

        target.img_profile = null;
        target.tv_driver_name = null;
        target.tv_driver_id = null;
        target.tv_vehicle_kind_value = null;
        target.vehicle_layout = null;
        target.tv_vehicle_id_value = null;
        target.tv_vehicle_seats_value = null;
        target.layout_logout = null;
        target.tv_imei = null;
        target.change_password_layout = null;
        target.change_company_layout = null;
        target.switch_sound = null;
    }
}
