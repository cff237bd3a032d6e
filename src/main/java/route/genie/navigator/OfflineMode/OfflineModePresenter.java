/*
 * Declares the actions a driver can take on an order while offline, each in two forms: one takes a
 * loaded Order and one takes a prepared OrderRequest. A view is attached to receive results and
 * detached to stop them.
 */
package route.genie.navigator.OfflineMode;

import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Order.OrderRequest;

public interface OfflineModePresenter {

     void onAttachView(OfflineModeView view);
     void onDetachView();
     void onNavigateToOrderToOffline(Order order);
     void onNavigateToOrderToOffline(OrderRequest orderRequest);
     void onInRouteOrderToOffline(Order order);
     void onInRouteOrderToOffline(OrderRequest orderRequest);
     void onNoShowOrderToOffline(Order order);
     void onNoShowOrderToOffline(OrderRequest orderRequest);
     void onLoadedOrderToOffline(Order order);
     void onLoadedOrderToOffline(OrderRequest orderRequest);
     void onCompleteOrderToOffline(Order order);
     void onCompleteOrderToOffline(OrderRequest orderRequest);

}
