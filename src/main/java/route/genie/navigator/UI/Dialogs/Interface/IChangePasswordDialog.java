package route.genie.navigator.UI.Dialogs.Interface;

/**
 * Created to make interface for ChangePasswordDialog
 */

public interface IChangePasswordDialog {

  /**
   * Receives the message from a completed password change.
   */
  void onChangePasswordComplete(String message);
}
