package route.genie.navigator.UI.Dialogs.Interface;

import route.genie.navigator.Model.Login.LoginRequest;

/**
 * Implementation for LoginDialog interface
 */

public interface ILoginDialog {
  /**
   * @param loginRequest - current login request for make a request
   */
  void onLoginAssistantDialog(LoginRequest loginRequest);
  /**
   * @param loginRequest - current login request for make a request
   */
  void onLoginAttendantDialog(LoginRequest loginRequest);
}
