/*
 * Connects a ClientChatsAdapter.ViewHolder to six views of its row layout, found by id in the
 * source view. unbind later nulls the same six fields so the holder no longer points at them. The
 * object keeps its target only until that first unbind.
 */
package route.genie.navigator.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class ClientChatsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ClientChatsAdapter.ViewHolder target;

  public ClientChatsAdapter$ViewHolder_ViewBinding(ClientChatsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // If any id is missing, or its view is not the requested type, construction fails with an
    // exception naming the field.
    target.img_user = Utils.findRequiredViewAsType(source, R.id.img_user, "field 'img_user'", ImageView.class);
    target.img_online = Utils.findRequiredViewAsType(source, R.id.img_online, "field 'img_online'", ImageView.class);
    target.tv_sender_name = Utils.findRequiredViewAsType(source, R.id.tv_sender_name, "field 'tv_sender_name'", TextView.class);
    target.tv_sender_type = Utils.findRequiredViewAsType(source, R.id.tv_sender_type, "field 'tv_sender_type'", TextView.class);
    target.tv_read_messages = Utils.findRequiredViewAsType(source, R.id.tv_read_messages, "field 'tv_read_messages'", TextView.class);
    target.chat_room_content = Utils.findRequiredViewAsType(source, R.id.chat_room_content, "field 'chat_room_content'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ClientChatsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind stops at the null check above.
    this.target = null;

    target.img_user = null;
    target.img_online = null;
    target.tv_sender_name = null;
    target.tv_sender_type = null;
    target.tv_read_messages = null;
    target.chat_room_content = null;
  }
}
