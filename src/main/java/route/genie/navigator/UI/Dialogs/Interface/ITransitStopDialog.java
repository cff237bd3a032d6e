package route.genie.navigator.UI.Dialogs.Interface;

import route.genie.navigator.Model.Transit.TransitSegment;

/**
 * Implementation for TransitStopDialog
 */

public interface ITransitStopDialog {
  /**
   * Method onNextStop
   * @param transitSegment current transitSegment
   */
  void onNextStop(TransitSegment transitSegment);
  /**
   * Method onNonTransactionPassengers
   * @param current count of current passengers in stop
   */
  void onNonTransactionPassengers(int current);
}
