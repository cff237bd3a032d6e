/*
 * Callbacks for logout results, with separate success paths for attendant and assistant and one
 * shared failure callback.
 */
package route.genie.navigator.API.Interface;

import route.genie.navigator.Model.Logout.LogoutResponse;

public interface ILogoutPersonal {
    void onLogoutAttendantSuccess(LogoutResponse logoutResponse);

    void onLogoutAssistantSuccess(LogoutResponse logoutResponse);

    void responseLogoutFail(int code, String body);
}
