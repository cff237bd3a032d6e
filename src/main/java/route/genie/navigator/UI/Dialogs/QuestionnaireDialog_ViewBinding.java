package route.genie.navigator.UI.Dialogs;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

/**
 * Binds QuestionnaireDialog's fields to the views of its layout by id. Each lookup is required, so
 * a missing id or a wrong view type throws at bind time.
 */
public class QuestionnaireDialog_ViewBinding implements Unbinder {
  private QuestionnaireDialog target;

  @UiThread
  public QuestionnaireDialog_ViewBinding(QuestionnaireDialog target) {
    // The decor view is searched, so the dialog's content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuestionnaireDialog_ViewBinding(QuestionnaireDialog target, View source) {
    this.target = target;

    // Lookups run in order; a failure throws and leaves the later fields unset.
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionnaireDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind throws.
    this.target = null;

    // The dialog keeps none of its views after this.
    target.btn_save = null;
    target.recycler_view = null;
    target.toolbar = null;
  }
}
