/*
 * Handles login and logout for a driver and for the assistant and attendant roles. It saves what
 * login returns into SharedPreferencesManager and clears it on logout. Requests go out through an
 * ApiRequest that calls back into this object; the handlers then store or remove data and forward
 * results to the IAuthorizationLogic listener when one is set. The static save and remove helpers
 * can also be used without an instance.
 */
package route.genie.navigator.DataLogic;

import android.content.Context;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.API.Interface.ILogoutPersonal;
import route.genie.navigator.API.Interface.IPersonalLogin;
import route.genie.navigator.DataLogic.Interface.IAuthorizationLogic;
import route.genie.navigator.Model.Login.Assistant;
import route.genie.navigator.Model.Login.Attendant;
import route.genie.navigator.Model.Login.LoginRequest;
import route.genie.navigator.Model.Login.LoginResponse;
import route.genie.navigator.Model.Logout.Logout;
import route.genie.navigator.Model.Logout.LogoutResponse;
import route.genie.navigator.Singleton.SharedPreferencesManager;

public class AuthorizationLogic extends BaseLogic implements IPersonalLogin, ILogoutPersonal {

    private IAuthorizationLogic iAuthorizationLogic;

    /**
     * Field initializers run after super(context) has returned, so getContext() already yields the
     * constructor's context here.
     */
    private final ApiRequest apiRequest = new ApiRequest(getContext());

    public AuthorizationLogic(Context context) {
        super(context);
        apiRequest.setOnPersonalLoginListener(this);
        apiRequest.setOnPersonalLogoutListener(this);
    }

    public void requestAssistantLogin(LoginRequest loginRequest) {
        apiRequest.setAssistantLogin(loginRequest);
    }

    public void requestAttendantLogin(LoginRequest loginRequest) {
        apiRequest.setAttendantLogin(loginRequest);
    }

    /**
     * A user_type of 1 logs out the assistant with the assistant token and 2 logs out the
     * attendant with the attendant token; any other value sends no request and gets no callback.
     */
    public void requestLogout(Logout logout, int user_type) {

        // 1 = assistant, 2 = attendant
        if (user_type == 1) {
            apiRequest.setAssistantLogout(SharedPreferencesManager.getInstance().getAssistantToken(), logout);
        }
        if (user_type == 2) {
            apiRequest.setAttendantLogout(SharedPreferencesManager.getInstance().getAttendantToken(), logout);
        }
    }

    public void setOnAuthorizationLogicListener(IAuthorizationLogic iAuthorizationLogic) {
        this.iAuthorizationLogic = iAuthorizationLogic;
    }



    /**
     * Expects a non-null driver, which is read without a check; route, assistant and attendant are
     * optional and are only saved when present. Driver id and vehicle id are stored as strings,
     * e.g. id 57 becomes "57".
     */
    public static void saveData(LoginResponse loginResponse) {
        SharedPreferencesManager.getInstance().setUserName(loginResponse.getDriver().getUsername());
        SharedPreferencesManager.getInstance().setUserID(String.valueOf(loginResponse.getDriver().getId()));
        SharedPreferencesManager.getInstance().setToken( loginResponse.getDriver().getToken());
        SharedPreferencesManager.getInstance().setVehicleID(String.valueOf(loginResponse.getDriver().getVehicle_id()));
        SharedPreferencesManager.getInstance().setContentTypes(loginResponse.getDriver().getContent_types());

        if (loginResponse.getRoute() != null) {
            SharedPreferencesManager.getInstance().setRouteId(loginResponse.getRoute().getId());
            SharedPreferencesManager.getInstance().setWithSegments(loginResponse.getRoute().getWith_segments());
        }

        SharedPreferencesManager.getInstance().setIsDelay(loginResponse.isDelay());
        SharedPreferencesManager.getInstance().setIsForce(loginResponse.isForce());

        SharedPreferencesManager.getInstance().setIsSignatureDialog(loginResponse.getDriver().isHas_signature());
        SharedPreferencesManager.getInstance().setAuthorizeNetApiLoginId(loginResponse.getDriver().getAuthorize_login_id());
        SharedPreferencesManager.getInstance().setAuthorizeNetClientKey(loginResponse.getDriver().getAuthorize_client_key());
        SharedPreferencesManager.getInstance().setSetupComplete(loginResponse.isSetup_completed());
        SharedPreferencesManager.getInstance().setGallevoKey(loginResponse.getDriver().getGallevo_sdk_key());

        if (loginResponse.getAssistant() != null) {
            saveAssistantData(loginResponse.getAssistant());
        }

        if (loginResponse.getAttendant() != null) {
            saveAttendantData(loginResponse.getAttendant());
        }
    }

    /**
     * Nothing is stored when the assistant or its token is null, so a token-less assistant leaves
     * any earlier saved values in place.
     */
    public static void saveAssistantData(Assistant assistant) {
        if (assistant != null && assistant.getToken() != null) {
            SharedPreferencesManager.getInstance().setAssistantToken(assistant.getToken());
            SharedPreferencesManager.getInstance().setAssistant(assistant);
        }
    }

    /**
     * Deletes the two assistant entries by their key names; it is called after a successful
     * assistant logout.
     */
    public static void removeAssistantData() {
        SharedPreferencesManager.getInstance().remove("ASSISTANT_TOKEN");
        SharedPreferencesManager.getInstance().remove("ASSISTANT");
    }

    /**
     * Same rule as for the assistant: both values are written only when the attendant and its
     * token are non-null.
     */
    public static void saveAttendantData(Attendant attendant) {
        if (attendant != null && attendant.getToken() != null) {
            SharedPreferencesManager.getInstance().setAttendantToken(attendant.getToken());
            SharedPreferencesManager.getInstance().setAttendant(attendant);
        }
    }

    public static void removeAttendantData() {
        SharedPreferencesManager.getInstance().remove("ATTENDANT_TOKEN");
        SharedPreferencesManager.getInstance().remove("ATTENDANT");
    }

    /**
     * Stored assistant data is removed only when a listener is registered; without one the success
     * is ignored entirely.
     */
    @Override
    public void onLogoutAssistantSuccess(LogoutResponse logoutResponse) {
        if (iAuthorizationLogic != null) {
            removeAssistantData();
            iAuthorizationLogic.onLogoutAssistant(logoutResponse);
        }
    }

    @Override
    public void onLogoutAttendantSuccess(LogoutResponse logoutResponse) {
        if (iAuthorizationLogic != null) {
            removeAttendantData();
            iAuthorizationLogic.onLogoutAttendant(logoutResponse);
        }
    }

    /**
     * onLogin fires first, before anything is saved. Then, for each of driver, assistant and
     * attendant present in the response, its data is stored and only after that is the matching
     * role callback made. Storing happens even with no listener. Example: a response with a driver
     * and an attendant yields onLogin, onDriverLogin, then onAttendantLogin.
     */
    @Override
    public void onRequestLoginSuccess(LoginResponse loginResponse) {
        if (iAuthorizationLogic != null) {
            iAuthorizationLogic.onLogin(loginResponse);
        }

        if (loginResponse.getDriver() != null) {
            saveData(loginResponse);
            if (iAuthorizationLogic != null) {
                iAuthorizationLogic.onDriverLogin(loginResponse.getDriver());
            }
        }

        if (loginResponse.getAssistant() != null) {
            saveAssistantData(loginResponse.getAssistant());
            if (iAuthorizationLogic != null) {
                iAuthorizationLogic.onAssistantLogin(loginResponse.getAssistant());
            }
        }

        if (loginResponse.getAttendant() != null) {
            saveAttendantData(loginResponse.getAttendant());
            if (iAuthorizationLogic != null) {
                iAuthorizationLogic.onAttendantLogin(loginResponse.getAttendant());
            }
        }
    }

    /**
     * All three login failure paths report only the message through onLoginError; the error code
     * is not passed on.
     */
    @Override
    public void onRequestFailDriver(int errorCode, String errorMassage) {
        if (iAuthorizationLogic != null) {
            iAuthorizationLogic.onLoginError(errorMassage);
        }
    }

    @Override
    public void onRequestFailAssistant(int errorCode, String errorMassage) {
        if (iAuthorizationLogic != null) {
            iAuthorizationLogic.onLoginError(errorMassage);
        }
    }

    @Override
    public void responseFail(int errorCode, String errorMassage) {
        if (iAuthorizationLogic != null) {
            iAuthorizationLogic.onLoginError(errorMassage);
        }
    }

    /**
     * Logout failures for either role end up in onLogoutError with the message only.
     */
    @Override
    public void responseLogoutFail(int errorCode, String errorMassage) {
        if (iAuthorizationLogic != null) {
            iAuthorizationLogic.onLogoutError(errorMassage);
        }
    }



    @Override
    public void onPrepareRequest() {
    }
}
