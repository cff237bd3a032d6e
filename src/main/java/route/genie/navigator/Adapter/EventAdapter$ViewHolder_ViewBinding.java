/*
 * Looks up the required event_layout LinearLayout in a row's item view and stores it on the given
 * EventAdapter.ViewHolder. On unbind it clears that field and its own target reference.
 */
package route.genie.navigator.Adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class EventAdapter$ViewHolder_ViewBinding implements Unbinder {
    private EventAdapter.ViewHolder target;

    public EventAdapter$ViewHolder_ViewBinding(EventAdapter.ViewHolder target, View source) {
        this.target = target;

        target.event_layout = Utils.findRequiredViewAsType(source, R.id.event_layout, "field 'event_layout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        EventAdapter.ViewHolder target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.event_layout = null;
    }
}
