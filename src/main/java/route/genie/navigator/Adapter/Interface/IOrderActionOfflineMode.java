/*
 * Offline counterparts of five order actions: loaded, in route, complete, no-show and navigation,
 * each given the Order it acts on.
 */
package route.genie.navigator.Adapter.Interface;

import route.genie.navigator.Model.Order.Order;

public interface IOrderActionOfflineMode {
    void onLoadedOffline(Order order);
    void onInRouteOffline(Order order);
    void onCompleteOffline(Order order);
    void onNoShowOffline(Order order);
    void onNavigateToOffline(Order order);
}
