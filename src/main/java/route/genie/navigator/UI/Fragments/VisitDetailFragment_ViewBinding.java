/*
 * Binds the views of a visit detail layout into the fields of a VisitDetailFragment and later
 * releases them. The constructor looks up each view by its resource id under a given root and
 * assigns it straight into the fragment's fields, so those fields must stay non-private. unbind
 * reverses this: it drops the link to the fragment and sets every bound field to null. A binding
 * serves one cycle; once unbind has run, calling it again throws.
 */
package route.genie.navigator.UI.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class VisitDetailFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled; it is null once unbind has run, which is how a second
     * unbind is detected.
     */
    private VisitDetailFragment target;

    /**
     * source is the root of the inflated layout; every lookup searches below it, so all listed ids
     * must exist in that layout.
     */
    public VisitDetailFragment_ViewBinding(VisitDetailFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an IllegalStateException naming the quoted field if the id
        // is missing or the view is not of the given class, so a layout change shows up here
        // rather than as a later NullPointerException.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.main_content = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'main_content'", LinearLayout.class);
        target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
        target.tv_duration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tv_duration'", TextView.class);
        target.tv_client = Utils.findRequiredViewAsType(source, R.id.tv_client, "field 'tv_client'", TextView.class);
        target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
        target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
        // Floor, room, bed, suite and stairs each bind both a LinearLayout container and a
        // TextView, so the fragment can reach the row and its value separately.
        target.content_floor = Utils.findRequiredViewAsType(source, R.id.content_floor, "field 'content_floor'", LinearLayout.class);
        target.tv_floor = Utils.findRequiredViewAsType(source, R.id.tv_floor, "field 'tv_floor'", TextView.class);
        target.content_room = Utils.findRequiredViewAsType(source, R.id.content_room, "field 'content_room'", LinearLayout.class);
        target.tv_room = Utils.findRequiredViewAsType(source, R.id.tv_room, "field 'tv_room'", TextView.class);
        target.content_bed = Utils.findRequiredViewAsType(source, R.id.content_bed, "field 'content_bed'", LinearLayout.class);
        target.tv_bed = Utils.findRequiredViewAsType(source, R.id.tv_bed, "field 'tv_bed'", TextView.class);
        target.content_suite = Utils.findRequiredViewAsType(source, R.id.content_suite, "field 'content_suite'", LinearLayout.class);
        target.tv_suite = Utils.findRequiredViewAsType(source, R.id.tv_suite, "field 'tv_suite'", TextView.class);
        target.content_stairs = Utils.findRequiredViewAsType(source, R.id.content_stairs, "field 'content_stairs'", LinearLayout.class);
        target.tv_stairs = Utils.findRequiredViewAsType(source, R.id.tv_stairs, "field 'tv_stairs'", TextView.class);
        // All action buttons are bound together; which of them is shown is decided by the
        // fragment, not by this class.
        target.button_action_content = Utils.findRequiredViewAsType(source, R.id.button_action_content, "field 'button_action_content'", LinearLayout.class);
        target.btn_no_show = Utils.findRequiredViewAsType(source, R.id.btn_no_show, "field 'btn_no_show'", Button.class);
        target.btn_clock_in = Utils.findRequiredViewAsType(source, R.id.btn_clock_in, "field 'btn_clock_in'", Button.class);
        target.btn_clock_out = Utils.findRequiredViewAsType(source, R.id.btn_clock_out, "field 'btn_clock_out'", Button.class);
        target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
        target.btn_in_route = Utils.findRequiredViewAsType(source, R.id.btn_in_route, "field 'btn_in_route'", Button.class);
        target.btn_decline = Utils.findRequiredViewAsType(source, R.id.btn_decline, "field 'btn_decline'", Button.class);
        target.btn_accept = Utils.findRequiredViewAsType(source, R.id.btn_accept, "field 'btn_accept'", Button.class);
        target.btn_complete = Utils.findRequiredViewAsType(source, R.id.btn_complete, "field 'btn_complete'", Button.class);
        target.img_navigate_to = Utils.findRequiredViewAsType(source, R.id.img_navigate_to, "field 'img_navigate_to'", ImageView.class);
        target.img_map = Utils.findRequiredViewAsType(source, R.id.img_map, "field 'img_map'", ImageView.class);
        target.notes_content = Utils.findRequiredViewAsType(source, R.id.notes_content, "field 'notes_content'", LinearLayout.class);
        // A view added here needs a matching null assignment in unbind, or the fragment would keep
        // that view after the rest are released.
        target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    }

    /**
     * May be called at most once per binding.
     */
    @Override
    public void unbind() {
        // Copying to a local and clearing the field before the resets means a repeated call hits
        // the check at once instead of touching the fragment again.
        VisitDetailFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field lets the old views be collected once the fragment's view is gone
        // while the fragment object itself lives on.
        target.toolbar = null;
        target.main_content = null;
        target.tv_status = null;
        target.tv_time = null;
        target.tv_address = null;
        target.tv_duration = null;
        target.tv_client = null;
        target.tv_phone = null;
        target.tv_date = null;
        target.content_floor = null;
        target.tv_floor = null;
        target.content_room = null;
        target.tv_room = null;
        target.content_bed = null;
        target.tv_bed = null;
        target.content_suite = null;
        target.tv_suite = null;
        target.content_stairs = null;
        target.tv_stairs = null;
        target.button_action_content = null;
        target.btn_no_show = null;
        target.btn_clock_in = null;
        target.btn_clock_out = null;
        target.btn_cancel = null;
        target.btn_in_route = null;
        target.btn_decline = null;
        target.btn_accept = null;
        target.btn_complete = null;
        target.img_navigate_to = null;
        target.img_map = null;
        target.notes_content = null;
        target.recycler_view = null;
    }
}
