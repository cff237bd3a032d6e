/*
 * Binds the fragment's view fields to views found by id in the inflated layout, and clears them
 * again on unbind. Each lookup is required and typed, so a missing id or a view of the wrong class
 * fails during binding rather than later.
 */
package route.genie.navigator.UI.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class MessagesFragment_ViewBinding implements Unbinder {
  private MessagesFragment target;

  /**
   * Assigns all nine annotated fields. The target is kept so that unbind can clear the same
   * object.
   */
  public MessagesFragment_ViewBinding(MessagesFragment target, View source) {
    this.target = target;

    target.img_back = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'img_back'", ImageView.class);
    target.img_online = Utils.findRequiredViewAsType(source, R.id.img_online, "field 'img_online'", ImageView.class);
    target.btn_mic = Utils.findRequiredViewAsType(source, R.id.btn_mic, "field 'btn_mic'", ImageView.class);
    target.tv_sender_name = Utils.findRequiredViewAsType(source, R.id.tv_sender_name, "field 'tv_sender_name'", TextView.class);
    target.tv_typing = Utils.findRequiredViewAsType(source, R.id.tv_typing, "field 'tv_typing'", TextView.class);
    target.recycler_messages = Utils.findRequiredViewAsType(source, R.id.recycler_messages, "field 'recycler_messages'", RecyclerView.class);
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
    target.btn_send = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btn_send'", Button.class);
    target.edt_message = Utils.findRequiredViewAsType(source, R.id.edt_message, "field 'edt_message'", EditText.class);
  }

  @Override
  public void unbind() {
    MessagesFragment target = this.target;
    // A second unbind throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_back = null;
    target.img_online = null;
    target.btn_mic = null;
    target.tv_sender_name = null;
    target.tv_typing = null;
    target.recycler_messages = null;
    target.tv_type = null;
    target.btn_send = null;
    target.edt_message = null;
  }
}
