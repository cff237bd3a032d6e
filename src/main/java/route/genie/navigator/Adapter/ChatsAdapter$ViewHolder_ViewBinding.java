/*
 * Wires the row views of a ChatsAdapter.ViewHolder to that holder's fields and later lets them go.
 * The constructor finds six views by id inside the source view and stores each one in the holder.
 * unbind then clears them, and it can succeed only once per binding object.
 */
package route.genie.navigator.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class ChatsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChatsAdapter.ViewHolder target;

  public ChatsAdapter$ViewHolder_ViewBinding(ChatsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception that names the field if the id is absent from source or the
    // view found is not of the requested class.
    target.img_user = Utils.findRequiredViewAsType(source, R.id.img_user, "field 'img_user'", ImageView.class);
    target.img_online = Utils.findRequiredViewAsType(source, R.id.img_online, "field 'img_online'", ImageView.class);
    target.tv_sender_name = Utils.findRequiredViewAsType(source, R.id.tv_sender_name, "field 'tv_sender_name'", TextView.class);
    target.tv_sender_type = Utils.findRequiredViewAsType(source, R.id.tv_sender_type, "field 'tv_sender_type'", TextView.class);
    target.tv_read_messages = Utils.findRequiredViewAsType(source, R.id.tv_read_messages, "field 'tv_read_messages'", TextView.class);
    target.chat_room_content = Utils.findRequiredViewAsType(source, R.id.chat_room_content, "field 'chat_room_content'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChatsAdapter.ViewHolder target = this.target;
    // A repeated unbind finds target already null and throws, rather than passing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_user = null;
    target.img_online = null;
    target.tv_sender_name = null;
    target.tv_sender_type = null;
    target.tv_read_messages = null;
    target.chat_room_content = null;
  }
}
