/*
 * Binds the fragment's annotated view fields to views found by id in the inflated layout, and
 * clears them again on unbind.
 */
package route.genie.navigator.UI.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class ExclusionAvailabilityFragment_ViewBinding implements Unbinder {
  private ExclusionAvailabilityFragment target;

  public ExclusionAvailabilityFragment_ViewBinding(ExclusionAvailabilityFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the message
    // names the field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    target.recycler_data = Utils.findRequiredViewAsType(source, R.id.recycler_data, "field 'recycler_data'", RecyclerView.class);
    target.btn_date_from = Utils.findRequiredViewAsType(source, R.id.btn_date_from, "field 'btn_date_from'", LinearLayout.class);
    target.tv_date_from = Utils.findRequiredViewAsType(source, R.id.tv_date_from, "field 'tv_date_from'", TextView.class);
    target.btn_date_to = Utils.findRequiredViewAsType(source, R.id.btn_date_to, "field 'btn_date_to'", LinearLayout.class);
    target.tv_date_to = Utils.findRequiredViewAsType(source, R.id.tv_date_to, "field 'tv_date_to'", TextView.class);
    target.edt_note = Utils.findRequiredViewAsType(source, R.id.edt_note, "field 'edt_note'", EditText.class);
  }

  @Override
  public void unbind() {
    ExclusionAvailabilityFragment target = this.target;
    // A second unbind throws, because the target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference to the fragment is dropped before the fields are cleared, so this binding no
    // longer holds it.
    this.target = null;

    target.toolbar = null;
    target.btn_save = null;
    target.recycler_data = null;
    target.btn_date_from = null;
    target.tv_date_from = null;
    target.btn_date_to = null;
    target.tv_date_to = null;
    target.edt_note = null;
  }
}
