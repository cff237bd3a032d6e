package route.genie.navigator.UI.Dialogs.Interface;

/**
 * Implementation interface for ConfirmDialog
 * use when need return some boolean value
 */

public interface IConfirmDialog {
  /**
   * Called when the user confirms.
   */
  void onAgree();

  /**
   * Called when the user declines.
   */
  void onNotAgree();
}
