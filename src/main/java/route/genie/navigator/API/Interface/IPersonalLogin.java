/*
 * Callbacks for login: a pre-request hook, the parsed LoginResponse on success, and three failure
 * callbacks, split into driver, assistant and general.
 */
package route.genie.navigator.API.Interface;

import route.genie.navigator.Model.Login.LoginResponse;

public interface IPersonalLogin {
    void onPrepareRequest();

    void onRequestLoginSuccess(LoginResponse loginResponse);

    void onRequestFailDriver(int code, String body);

    void onRequestFailAssistant(int code, String body);

    void responseFail(int code,String body);
}
