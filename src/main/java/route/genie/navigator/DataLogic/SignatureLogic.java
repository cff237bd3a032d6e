package route.genie.navigator.DataLogic;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.AppConstants;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.DataLogic.Interface.ISignatureLogic;
import route.genie.navigator.Model.Signature.SignatureData;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.UI.Dialogs.SignatureDialog;

/**
 * Collects a signature in a SignatureDialog and turns the saved file into an upload. The upload
 * goes to the listener (onPostCreateSignature), except for the logout attestation, which is sent
 * here and reported through onSignatureSendForLogOut or onRequestSendSignatureFail.
 */
public class SignatureLogic extends BaseLogic {

    private final String TAG = "APP_SignatureLogic";
    private final ApiRequest apiRequest;
    private final ErrorConverter errorConverter = new ErrorConverter();
    private ISignatureLogic iSignatureLogic;
    private SignatureDialog signatureDialog;

    public SignatureLogic(Context context) {
        super(context);
        apiRequest = new ApiRequest(context);
    }

    public void setOnSignatureLogicListener(ISignatureLogic iSignatureLogic) {
        this.iSignatureLogic = iSignatureLogic;
    }

    /**
     * At the start of a shift, a driver without a signature on file is asked for one.
     */
    public void startLogic() {
        // Asked only when the signature flag is not yet set and both the user id and the content
        // types are known; otherwise nothing happens.
        if (!SharedPreferencesManager.getInstance().getSignatureDialog()
                && SharedPreferencesManager.getInstance().getUserID() != null
                && SharedPreferencesManager.getInstance().getContentTypes() != null) {
            // isBack is false, so the driver cannot leave the login signature without signing.
            createSignature(false,
                    "/Pictures/APP_Login/",
                    SharedPreferencesManager.getInstance().getUserID(),
                    String.valueOf(SharedPreferencesManager.getInstance().getContentTypes().getUser()),
                    AppConstants.SignatureType.TYPE_LOGIN.getValue(),
                    getContext().getString(R.string.signature_driver), false, "", false, AppConstants.SignatureKind.NONE);
        }
    }

    /**
     * Opens the signature dialog unless one is already showing.
     *
     * @param many_routes   the signature attests several routes
     * @param fileDir       folder of the saved image, e.g. "/Pictures/APP_Order/"
     * @param object_id     id of the signed object
     * @param content_type  content type id of the signed object
     * @param type          AppConstants.SignatureType value
     * @param title         text shown above the pad
     * @param isBack        shows the back button, so the driver may leave without signing
     * @param fileName      name part of the saved image ("" for a timestamp only)
     * @param isForLogOut   the logout attestation: sent here instead of handed to the listener
     * @param signatureKind pick-up or drop-off client signature, or neither
     */
    public void createSignature(boolean many_routes, String fileDir, String object_id, String content_type,
                                String type, String title, boolean isBack, String fileName,
                                boolean isForLogOut, AppConstants.SignatureKind signatureKind) {
        // Keeps a second tap or call from stacking another dialog over the one showing.
        if (signatureDialog != null && signatureDialog.isShowing())
            return;
        // A dialog cannot be shown on a finishing Activity, so the request is dropped.
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing())
            return;

        signatureDialog = new SignatureDialog(getContext(), fileDir, fileName);
        signatureDialog.setUITitle(title);
        signatureDialog.setButtonBack(isBack);
        // The callback keeps the arguments of this call; a null file sends nothing and calls no
        // listener.
        signatureDialog.setOnSignatureSendListener(file -> {
            if (file == null) {
                Log.w(TAG, "Signature: file is null");
                return;
            }
            SignatureData signatureData = formatDataForSignature(many_routes, file, object_id, content_type, type);
            // The logout attestation never reaches onPostCreateSignature.
            if (isForLogOut) {
                sendSignatureForLogOut(signatureData);
            } else if (iSignatureLogic != null) {
                iSignatureLogic.onPostCreateSignature(signatureData, signatureKind);
            }
        });
        signatureDialog.show();
    }

    public SignatureData formatDataForSignature(boolean many_routes, File file, String object_id, String content_type, String type) {
        SignatureData signatureData = new SignatureData();
        signatureData.formatData(many_routes, file, object_id, content_type, type);
        return signatureData;
    }

    private void sendSignatureForLogOut(SignatureData signatureData) {
        apiRequest.requestSignatureRx(SharedPreferencesManager.getInstance().getToken(), signatureData)
                .subscribe(response -> {
                    // Unconfirmed routes are cleared only on success, and before the callback, so
                    // the listener already sees them cleared.
                    SharedPreferencesManager.getInstance().setUnconfirmedRoutes(null);
                    if (iSignatureLogic != null)
                        iSignatureLogic.onSignatureSendForLogOut();
                }, throwable -> {
                    // The appended "" turns a null message into the text "null" for the log.
                    Log.w(TAG, throwable.getMessage() + "");
                    if (iSignatureLogic != null)
                        iSignatureLogic.onRequestSendSignatureFail(getErrorMessage(throwable));
                });
    }

    private String getErrorMessage(Throwable throwable) {
        // Only HTTP errors carry a server message; network and other errors, or a missing or
        // unreadable error body, fall back to the generic text.
        if (throwable instanceof HttpException) {
            try {
                HttpException httpException = (HttpException) throwable;
                return errorConverter.getError(httpException, httpException.response().errorBody().string());
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return getContext().getString(R.string.signature_send_failed);
    }

    public void closeDialog() {
        // Dismisses only a dialog that is showing; with none this does nothing.
        if (signatureDialog != null && signatureDialog.isShowing())
            signatureDialog.dismiss();
    }
}
