/*
 * Callback contract that passes a CheckListResponse back to its listener for sending a signature.
 */
package route.genie.navigator.UI.Dialogs.Interface;

import route.genie.navigator.Model.Maintenance.CheckListResponse;

/**
 * Implementation CheckListDialog interface
 */

public interface ICheckListDialog {
  void onSendSignatureForCheckList(CheckListResponse response);
}
