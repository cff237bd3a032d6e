package route.genie.navigator.UI.Dialogs.Interface;

/**
 * Implementation interface for ItemDialog
 */

public interface IItemDialog {
  /**
   * Called when items are to be added.
   */
  void onAddItems();
}
