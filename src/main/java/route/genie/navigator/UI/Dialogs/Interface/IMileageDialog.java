package route.genie.navigator.UI.Dialogs.Interface;

/**
 * Implementation for interface for MileageDialog
 */

public interface IMileageDialog {
  /**
   * Method onGetMileage
   * get current mileage
   * @param mileage - current mileage
   */
  void onGetMileage(String mileage);
}
