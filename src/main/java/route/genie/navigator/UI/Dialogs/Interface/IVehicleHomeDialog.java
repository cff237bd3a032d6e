package route.genie.navigator.UI.Dialogs.Interface;

/**
 * Implementation interface VehicleHomeDialog
 */

public interface IVehicleHomeDialog {
  /**
   * Method isVehicleToHome
   * @param home returns flag if need to send home with vehicle
   */
  void isVehicleToHome(boolean home);
}
