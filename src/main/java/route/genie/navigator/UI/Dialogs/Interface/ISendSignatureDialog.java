package route.genie.navigator.UI.Dialogs.Interface;

import java.io.File;

/**
 * Implementation interface for SendSignaturesDialog
 */

public interface ISendSignatureDialog {
  /**
   * Method sendSignature
   * @param file current signature file
   */
  void sendSignature(File file);
}
