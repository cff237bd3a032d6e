/*
 * Binds the order-status dialog's label and confirm button by id and clears them on unbind. A
 * second unbind throws because the target reference has already been set to null.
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

public class UpdateOrderStatusDialog_ViewBinding implements Unbinder {
    private UpdateOrderStatusDialog target;

    @UiThread
    public UpdateOrderStatusDialog_ViewBinding(UpdateOrderStatusDialog target) {
        // With no source view given, the views are looked up under the dialog window's decor view,
        // so the content must already be in place.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UpdateOrderStatusDialog_ViewBinding(UpdateOrderStatusDialog target, View source) {
        this.target = target;

        // Throws if either id is missing or refers to a view of the wrong type.
        target.btn_got_it = Utils.findRequiredViewAsType(source, R.id.btn_got_it, "field 'btn_got_it'", Button.class);
        target.tv_order_info = Utils.findRequiredViewAsType(source, R.id.tv_order_info, "field 'tv_order_info'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        UpdateOrderStatusDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btn_got_it = null;
        target.tv_order_info = null;
    }
}
