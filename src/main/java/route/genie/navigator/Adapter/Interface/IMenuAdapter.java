/*
 * Selection callback that passes both the item's position and its String value.
 */
package route.genie.navigator.Adapter.Interface;

public interface IMenuAdapter {
    void onSelectItem(int position, String item);
}
