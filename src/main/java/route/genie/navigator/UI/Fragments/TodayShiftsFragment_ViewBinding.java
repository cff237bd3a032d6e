/*
 * In ButterKnife's binder form, this looks up the four TodayShiftsFragment view fields from a root
 * view and assigns them, then sets them back to null on unbind.
 */
package route.genie.navigator.UI.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class TodayShiftsFragment_ViewBinding implements Unbinder {
    private TodayShiftsFragment target;

    @UiThread
    public TodayShiftsFragment_ViewBinding(TodayShiftsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted field name appears in that error.
        target.layout_no_shift = Utils.findRequiredViewAsType(source, R.id.layout_no_shift, "field 'layout_no_shift'", LinearLayout.class);
        target.recycler_data = Utils.findRequiredViewAsType(source, R.id.recycler_data, "field 'recycler_data'", RecyclerView.class);
        target.swipe_container = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipe_container'", SwipeRefreshLayout.class);
        target.btn_new_shift = Utils.findRequiredViewAsType(source, R.id.btn_new_shift, "field 'btn_new_shift'", Button.class);
    }

    @Override
    public void unbind() {
        TodayShiftsFragment target = this.target;
        // A second unbind call fails here, because the target reference is cleared on the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target before clearing the fields is what makes any later unbind hit the
        // check above.
        this.target = null;

        target.layout_no_shift = null;
        target.recycler_data = null;
        target.swipe_container = null;
        target.btn_new_shift = null;
    }
}
