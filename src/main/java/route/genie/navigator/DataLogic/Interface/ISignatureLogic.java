/*
 * Callbacks after signature handling: created signature data with its kind, a signature sent for
 * logout, or failure text.
 */
package route.genie.navigator.DataLogic.Interface;

import route.genie.navigator.AppConstants;
import route.genie.navigator.Model.Signature.SignatureData;

public interface ISignatureLogic {

    void onPostCreateSignature(SignatureData signatureData, AppConstants.SignatureKind signatureKind);

    void onSignatureSendForLogOut();

    void onRequestSendSignatureFail(String mErrorText);
}
