/*
 * Connects a NoteAdapter.ViewHolder to the three text views of a note row by looking each one up
 * by id in the row view, and releases them on unbind. Each lookup fails at once if the id is
 * absent or the view is not a TextView.
 */
package route.genie.navigator.Adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class NoteAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NoteAdapter.ViewHolder target;

  @UiThread
  public NoteAdapter$ViewHolder_ViewBinding(NoteAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tv_note_name = Utils.findRequiredViewAsType(source, R.id.tv_note_name, "field 'tv_note_name'", TextView.class);
    target.tv_note_date = Utils.findRequiredViewAsType(source, R.id.tv_note_date, "field 'tv_note_date'", TextView.class);
    target.tv_note_message = Utils.findRequiredViewAsType(source, R.id.tv_note_message, "field 'tv_note_message'", TextView.class);
  }

  @Override
  public void unbind() {
    NoteAdapter.ViewHolder target = this.target;
    // The target is cleared just below, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_note_name = null;
    target.tv_note_date = null;
    target.tv_note_message = null;
  }
}
