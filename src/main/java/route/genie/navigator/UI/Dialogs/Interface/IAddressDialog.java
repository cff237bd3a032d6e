package route.genie.navigator.UI.Dialogs.Interface;

import route.genie.navigator.Model.Address.AutoAddress;

/**
 * Interface for address dialog
 */

public interface IAddressDialog {
  /**
   * Method onAddressAuto get when choose AutoAddress
   * @param address choosing AutoAddress object
   */
  void onAddressAuto(AutoAddress address);
}
