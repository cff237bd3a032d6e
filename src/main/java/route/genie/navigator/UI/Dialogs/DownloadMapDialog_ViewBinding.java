/*
 * Connects a DownloadMapDialog's view fields to views found by id in a source view, and clears
 * them again on unbind. The one-argument constructor searches the dialog window's decor view, so
 * the dialog's content must be set before that constructor runs. Every lookup is required: a
 * missing id or a view of the wrong type raises an exception naming the field. unbind works once;
 * after it, target is null and a second call throws.
 */
package route.genie.navigator.UI.Dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class DownloadMapDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; its value is how a second unbind is detected.
   */
  private DownloadMapDialog target;

  public DownloadMapDialog_ViewBinding(DownloadMapDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root whose descendants are searched for each id. Every field is assigned once
   * here.
   */
  public DownloadMapDialog_ViewBinding(DownloadMapDialog target, View source) {
    this.target = target;

    target.btn_start = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'btn_start'", Button.class);
    target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
    target.btn_pause = Utils.findRequiredViewAsType(source, R.id.btn_pause, "field 'btn_pause'", Button.class);
    target.tv_package_size = Utils.findRequiredViewAsType(source, R.id.tv_package_size, "field 'tv_package_size'", TextView.class);
    target.tv_package_name = Utils.findRequiredViewAsType(source, R.id.tv_package_name, "field 'tv_package_name'", TextView.class);
    target.tv_current_state = Utils.findRequiredViewAsType(source, R.id.tv_current_state, "field 'tv_current_state'", TextView.class);
    target.pg_download = Utils.findRequiredViewAsType(source, R.id.pg_download, "field 'pg_download'", ProgressBar.class);
    target.tv_percentage = Utils.findRequiredViewAsType(source, R.id.tv_percentage, "field 'tv_percentage'", TextView.class);
    target.tv_time_left = Utils.findRequiredViewAsType(source, R.id.tv_time_left, "field 'tv_time_left'", TextView.class);
    target.tv_speed_load = Utils.findRequiredViewAsType(source, R.id.tv_speed_load, "field 'tv_speed_load'", TextView.class);
    target.download_content = Utils.findRequiredViewAsType(source, R.id.download_content, "field 'download_content'", LinearLayout.class);
    target.img_close = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'img_close'", ImageView.class);
  }

  @Override
  public void unbind() {
    DownloadMapDialog target = this.target;
    // A second unbind throws IllegalStateException rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call hits the guard above.
    this.target = null;

    target.btn_start = null;
    target.btn_cancel = null;
    target.btn_pause = null;
    target.tv_package_size = null;
    target.tv_package_name = null;
    target.tv_current_state = null;
    target.pg_download = null;
    target.tv_percentage = null;
    target.tv_time_left = null;
    target.tv_speed_load = null;
    target.download_content = null;
    target.img_close = null;
  }
}
