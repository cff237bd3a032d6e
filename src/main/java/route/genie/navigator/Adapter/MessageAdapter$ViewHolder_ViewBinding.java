/*
 * Looks up a message row's date label and two layout containers by view id and stores them in the
 * holder's fields. Calling unbind clears those fields, and it may run only once.
 */
package route.genie.navigator.Adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class MessageAdapter$ViewHolder_ViewBinding implements Unbinder {
    private MessageAdapter.ViewHolder target;

    public MessageAdapter$ViewHolder_ViewBinding(MessageAdapter.ViewHolder target, View source) {
        this.target = target;

        // Butterknife's findRequiredViewAsType fails if the id is absent or the view has another
        // type; the quoted field name appears in that error.
        target.tv_messages_date = Utils.findRequiredViewAsType(source, R.id.tv_messages_date, "field 'tv_messages_date'", TextView.class);
        target.messages_content = Utils.findRequiredViewAsType(source, R.id.messages_content, "field 'messages_content'", LinearLayout.class);
        target.divider_line_content = Utils.findRequiredViewAsType(source, R.id.divider_line_content, "field 'divider_line_content'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MessageAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call throw above.
        this.target = null;

        target.tv_messages_date = null;
        target.messages_content = null;
        target.divider_line_content = null;
    }
}
