package route.genie.navigator.UI.Dialogs.Interface;

import route.genie.navigator.Model.Map.MapInfo;

/**
 * Created to make interface for OfflineMapDialog
 */

public interface IOfflineMapDialog {

  /**
   * Receives the map chosen for download.
   */
  void onDownloadMap(MapInfo mapInfo);
}
