/*
 * Callbacks for authorization results. They carry a generic login response, separate logins for a
 * driver, attendant and assistant, logout responses for an attendant and an assistant, and error
 * text for a failed login or logout.
 */
package route.genie.navigator.DataLogic.Interface;

import route.genie.navigator.Model.Login.Assistant;
import route.genie.navigator.Model.Login.Attendant;
import route.genie.navigator.Model.Login.Driver;
import route.genie.navigator.Model.Login.LoginResponse;
import route.genie.navigator.Model.Logout.LogoutResponse;

public interface IAuthorizationLogic {

    void onLogin(LoginResponse loginResponse);

    void onLoginError(String error);

    void onDriverLogin(Driver driver);

    void onLogoutError(String error);

    void onLogoutAssistant(LogoutResponse body);

    void onLogoutAttendant(LogoutResponse body);

    void onAttendantLogin(Attendant attendant);

    void onAssistantLogin(Assistant assistant);
}
