/*
 * Fills the six annotated fields of an ExclusionAdapter.ViewHolder with views located by id in the
 * row, and nulls them again on unbind. The target reference is dropped on the first unbind, so the
 * object supports a single bind and release cycle.
 */
package route.genie.navigator.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class ExclusionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ExclusionAdapter.ViewHolder target;

  public ExclusionAdapter$ViewHolder_ViewBinding(ExclusionAdapter.ViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of another class makes this throw, with the field name in the
    // message.
    target.img_edit = Utils.findRequiredViewAsType(source, R.id.img_edit, "field 'img_edit'", ImageView.class);
    target.img_delete = Utils.findRequiredViewAsType(source, R.id.img_delete, "field 'img_delete'", ImageView.class);
    target.tv_from_value = Utils.findRequiredViewAsType(source, R.id.tv_from_value, "field 'tv_from_value'", TextView.class);
    target.tv_to_value = Utils.findRequiredViewAsType(source, R.id.tv_to_value, "field 'tv_to_value'", TextView.class);
    target.day_content = Utils.findRequiredViewAsType(source, R.id.day_content, "field 'day_content'", LinearLayout.class);
    target.tv_notes = Utils.findRequiredViewAsType(source, R.id.tv_notes, "field 'tv_notes'", TextView.class);
  }

  @Override
  public void unbind() {
    ExclusionAdapter.ViewHolder target = this.target;
    // Guards against a second unbind by throwing once target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_edit = null;
    target.img_delete = null;
    target.tv_from_value = null;
    target.tv_to_value = null;
    target.day_content = null;
    target.tv_notes = null;
  }
}
