package route.genie.navigator.Adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

/**
 * Binds QuestionnaireAdapter.ViewHolder's fields to the views of its layout by id. Each lookup is
 * required, so a missing id or a wrong view type throws at bind time.
 */
public class QuestionnaireAdapter$ViewHolder_ViewBinding implements Unbinder {
  private QuestionnaireAdapter.ViewHolder target;

  @UiThread
  public QuestionnaireAdapter$ViewHolder_ViewBinding(QuestionnaireAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted field name goes into the exception message when the view is missing or of another
    // type.
    target.question_content = Utils.findRequiredViewAsType(source, R.id.question_content, "field 'question_content'", LinearLayout.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionnaireAdapter.ViewHolder target = this.target;
    // A second unbind throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled so the holder no longer holds these views after unbinding.
    target.question_content = null;
    target.tv_name = null;
  }
}
