/*
 * Assigns the five views of an AttentionMessageDialog to its fields and clears them again. The
 * one-argument constructor searches the dialog window's decor view, and the two-argument one
 * searches a given root. Each lookup fails at once if the id is missing or the view has the wrong
 * type.
 */
package route.genie.navigator.UI.Dialogs;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class AttentionMessageDialog_ViewBinding implements Unbinder {
  private AttentionMessageDialog target;

  public AttentionMessageDialog_ViewBinding(AttentionMessageDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public AttentionMessageDialog_ViewBinding(AttentionMessageDialog target, View source) {
    this.target = target;

    target.img_doc = Utils.findRequiredViewAsType(source, R.id.img_doc, "field 'img_doc'", ImageView.class);
    target.tv_text = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tv_text'", TextView.class);
    target.btn_view = Utils.findRequiredViewAsType(source, R.id.btn_view, "field 'btn_view'", Button.class);
    target.btn_sing = Utils.findRequiredViewAsType(source, R.id.btn_sing, "field 'btn_sing'", Button.class);
    target.web_doc = Utils.findRequiredViewAsType(source, R.id.web_doc, "field 'web_doc'", WebView.class);
  }

  @Override
  public void unbind() {
    AttentionMessageDialog target = this.target;
    // A second unbind finds target already null and throws, so each binding instance can be
    // cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_doc = null;
    target.tv_text = null;
    target.btn_view = null;
    target.btn_sing = null;
    target.web_doc = null;
  }
}
