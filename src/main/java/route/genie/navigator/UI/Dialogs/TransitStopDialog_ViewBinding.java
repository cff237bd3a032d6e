/*
 * Connects the transit stop dialog's annotated view fields to views found by id under a given root
 * view, and clears them again on unbind. The constructor must run after the layout has been
 * inflated, and each binding can be unbound only once.
 */
package route.genie.navigator.UI.Dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class TransitStopDialog_ViewBinding implements Unbinder {
    private TransitStopDialog target;

    @UiThread
    public TransitStopDialog_ViewBinding(TransitStopDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view has another type; the
        // quoted field name appears in that error message.
        target.tv_stop_name = Utils.findRequiredViewAsType(source, R.id.tv_stop_name, "field 'tv_stop_name'", TextView.class);
        target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
        target.btn_qr_code = Utils.findRequiredViewAsType(source, R.id.btn_qr_code, "field 'btn_qr_code'", Button.class);
        target.btn_people = Utils.findRequiredViewAsType(source, R.id.btn_people, "field 'btn_people'", Button.class);
        target.btn_next_stop = Utils.findRequiredViewAsType(source, R.id.btn_next_stop, "field 'btn_next_stop'", Button.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        TransitStopDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes a second unbind call hit the exception above instead of
        // nulling the fields again.
        this.target = null;

        target.tv_stop_name = null;
        target.tv_address = null;
        target.btn_qr_code = null;
        target.btn_people = null;
        target.btn_next_stop = null;
    }
}
