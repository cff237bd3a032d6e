package route.genie.navigator.UI.Dialogs.Interface;

/**
 * Created to make interface for downloading map finish or cancel
 */

public interface IDownLoadMapDialog {
  /**
   * Method onMapDownLoadFinish()
   * use when download map is Finished
   */
  void onMapDownLoadFinish();
  /**
   * Method onMapDownLoadCancel()
   * use when download map is Canceled
   */
  void onMapDownLoadCancel();
}
