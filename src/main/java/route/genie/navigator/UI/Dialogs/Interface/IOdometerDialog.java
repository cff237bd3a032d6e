package route.genie.navigator.UI.Dialogs.Interface;

import route.genie.navigator.Model.Vehicle.Odometer;

/**
 * Interface for made subscribe for OdometerDialog
 */

public interface IOdometerDialog {
  /**
   * Receives the odometer value that was entered.
   */
  void onOdometer(Odometer odometer);
}
