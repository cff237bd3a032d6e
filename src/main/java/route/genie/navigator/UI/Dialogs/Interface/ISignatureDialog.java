package route.genie.navigator.UI.Dialogs.Interface;

import android.graphics.Bitmap;

/**
 * Implementation for interface SignatureDialog
 */

public interface ISignatureDialog {
  /**
   * Method onGetSignature - get bitmap as signature
   * @param bitmap - signature
   */
  void onGetSignature(Bitmap bitmap);
}
