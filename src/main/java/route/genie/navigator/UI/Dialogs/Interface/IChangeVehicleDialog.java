/*
 * Callback contract with one no-argument method that reports a successful vehicle change.
 */
package route.genie.navigator.UI.Dialogs.Interface;

/**
 * Interface for ChangeVehicleDialog
 */

public interface IChangeVehicleDialog {
  void onChangeVehicleSuccess();
}
