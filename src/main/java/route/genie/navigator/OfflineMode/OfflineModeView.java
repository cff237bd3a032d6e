/*
 * Receives the result of each offline order action from the presenter; the order passed is null
 * when it was looked up by id and not found.
 */
package route.genie.navigator.OfflineMode;

import route.genie.navigator.Model.Order.Order;

public interface OfflineModeView {

    void onNavigateToOrderOfflineModeView(Order order);

    void onInRouteOrderOfflineModeView(Order order);

    void onNoShowOrderOfflineModeView(Order order);

    void onKeepWaitingOrderOfflineModeView(Order order);

    void onLoadedOrderOfflineModeView(Order order);

    void onCompleteOrderOfflineModeView(Order order);
}
