package route.genie.navigator.UI.Dialogs.Interface;

/**
 * Implementation for Navigation MenuDialog
 */

public interface IMenuDialog {
  /**
   * Method onDownloadMap
   * when click DownloadMap
   */
  void onDownloadMap();
  /**
   * Method onTakeBreak
   * when click TakeBreak
   */
  void onTakeBreak();
  /**
   * Method onTodayOrders
   * when click TodayOrders
   */
  void onTodayOrders();
  /**
   * Method onTrainingVideo
   * when click TrainingVideos
   */
  void onTrainingVideo();
}
