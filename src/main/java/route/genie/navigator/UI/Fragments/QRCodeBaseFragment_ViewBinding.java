/*
 * Fills the six annotated view fields of QRCodeBaseFragment with views looked up by id in the
 * inflated layout, and sets them back to null on unbind.
 */
package route.genie.navigator.UI.Fragments;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import route.genie.navigator.R;

public class QRCodeBaseFragment_ViewBinding implements Unbinder {
  private QRCodeBaseFragment target;

  /**
   * Each lookup is required, so a missing id throws and the quoted field name appears in the
   * message; the typed lookups also cast the view to the field's class.
   */
  public QRCodeBaseFragment_ViewBinding(QRCodeBaseFragment target, View source) {
    this.target = target;

    target.cameraPreview = Utils.findRequiredViewAsType(source, R.id.cameraPreview, "field 'cameraPreview'", SurfaceView.class);
    target.tv_qr_code_error = Utils.findRequiredViewAsType(source, R.id.tv_qr_code_error, "field 'tv_qr_code_error'", TextView.class);
    target.img_change_camera = Utils.findRequiredViewAsType(source, R.id.img_change_camera, "field 'img_change_camera'", ImageView.class);
    target.qr_code_success = Utils.findRequiredView(source, R.id.qr_code_success, "field 'qr_code_success'");
    target.qr_code_declined = Utils.findRequiredView(source, R.id.qr_code_declined, "field 'qr_code_declined'");
    target.tv_error = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tv_error'", TextView.class);
  }

  @Override
  public void unbind() {
    QRCodeBaseFragment target = this.target;
    // target is set to null on the first unbind, so a second call throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraPreview = null;
    target.tv_qr_code_error = null;
    target.img_change_camera = null;
    target.qr_code_success = null;
    target.qr_code_declined = null;
    target.tv_error = null;
  }
}
