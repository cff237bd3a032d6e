/*
 * Connects NonTransactionPassengerFragment's three view fields to views looked up by id in a given
 * root view, and later clears them. The constructor finds each id and casts it to the expected
 * widget type, failing if a view is missing or of another type. unbind nulls the fields and may
 * run only once per binder.
 */
package route.genie.navigator.UI.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class NonTransactionPassengerFragment_ViewBinding implements Unbinder {
  private NonTransactionPassengerFragment target;

  public NonTransactionPassengerFragment_ViewBinding(NonTransactionPassengerFragment target,
      View source) {
    this.target = target;

    target.edt_people = Utils.findRequiredViewAsType(source, R.id.edt_people, "field 'edt_people'", EditText.class);
    target.btn_increase = Utils.findRequiredViewAsType(source, R.id.btn_increase, "field 'btn_increase'", Button.class);
    target.btn_decrease = Utils.findRequiredViewAsType(source, R.id.btn_decrease, "field 'btn_decrease'", Button.class);
  }

  @Override
  public void unbind() {
    NonTransactionPassengerFragment target = this.target;
    // A second unbind finds target already null and throws, rather than silently doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Dropping the reference first means this binder no longer holds the fragment once the fields
    // are cleared.
    this.target = null;

    target.edt_people = null;
    target.btn_increase = null;
    target.btn_decrease = null;
  }
}
