/*
 * Menu callbacks that tell picking a new entry apart from picking the one already selected.
 */
package route.genie.navigator.Adapter.Interface;

import route.genie.navigator.Model.Menu;

public interface INavigationAppAdapter {
    void onSelectAppMenu(Menu menu);
    void onAlreadySelectedAppMenu(Menu menu);
}
