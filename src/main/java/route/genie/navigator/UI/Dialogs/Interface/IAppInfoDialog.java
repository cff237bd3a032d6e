package route.genie.navigator.UI.Dialogs.Interface;

/**
 * Implementation interface AppInfoDialog
 */

public interface IAppInfoDialog {
  /**
   * Method onUpdateApp check for available new update
   */
  void onUpdateApp();
  /**
   * Method onChangeCompany use for change company
   */
  void onChangeCompany();
}
