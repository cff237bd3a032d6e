package route.genie.navigator.UI.Dialogs.Interface;

/**
 * Implementation SelectItem in SelectDialog
 */

public interface ISelectDialog {
  /**
   * Method onSelectItem - get items position which is selecting
   * @param position - current position
   */
  void onSelectItem(int position);
}
