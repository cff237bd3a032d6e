/*
 * Binds eight views of a VoucherPhotoCaptureDialog by resource id and later releases them. The
 * constructor looks up each id under the given source view and stores the typed view in the
 * dialog's matching field; unbind() nulls those fields and drops the target, so it works only
 * once.
 */
package route.genie.navigator.UI.Dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class VoucherPhotoCaptureDialog_ViewBinding implements Unbinder {
  private VoucherPhotoCaptureDialog target;

  /**
   * Each ButterKnife lookup throws if the id is missing under source or the view is not of the
   * stated class, and the quoted field name goes into that error message.
   */
  public VoucherPhotoCaptureDialog_ViewBinding(VoucherPhotoCaptureDialog target, View source) {
    this.target = target;

    target.photo_view = Utils.findRequiredViewAsType(source, R.id.photo_view, "field 'photo_view'", LinearLayout.class);
    target.img_photo = Utils.findRequiredViewAsType(source, R.id.img_photo, "field 'img_photo'", ImageView.class);
    target.tv_passenger = Utils.findRequiredViewAsType(source, R.id.tv_passenger, "field 'tv_passenger'", TextView.class);
    target.tv_place = Utils.findRequiredViewAsType(source, R.id.tv_place, "field 'tv_place'", TextView.class);
    target.btn_skip = Utils.findRequiredViewAsType(source, R.id.btn_skip, "field 'btn_skip'", Button.class);
    target.btn_retake = Utils.findRequiredViewAsType(source, R.id.btn_retake, "field 'btn_retake'", Button.class);
    target.btn_take_photo = Utils.findRequiredViewAsType(source, R.id.btn_take_photo, "field 'btn_take_photo'", Button.class);
    target.btn_send_photo = Utils.findRequiredViewAsType(source, R.id.btn_send_photo, "field 'btn_send_photo'", Button.class);
  }

  @Override
  public void unbind() {
    VoucherPhotoCaptureDialog target = this.target;
    // A second unbind() fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The dialog fields are cleared after the binding drops its own reference, so the dialog no
    // longer holds these views once unbound.
    target.photo_view = null;
    target.img_photo = null;
    target.tv_passenger = null;
    target.tv_place = null;
    target.btn_skip = null;
    target.btn_retake = null;
    target.btn_take_photo = null;
    target.btn_send_photo = null;
  }
}
