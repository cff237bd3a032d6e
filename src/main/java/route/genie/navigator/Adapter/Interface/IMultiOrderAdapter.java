/*
 * Callbacks for accepting or declining either a single Order or a MultiOrders group, each with its
 * list position. It also covers selecting an order and a notice that the multi-order list has
 * become empty.
 */
package route.genie.navigator.Adapter.Interface;

import route.genie.navigator.Model.MultiLoad.MultiOrders;
import route.genie.navigator.Model.Order.Order;

public interface IMultiOrderAdapter {
    void onOrderAccept(Order order, int position);
    void onOrderDecline(Order order, int position);
    void onOrdersAccept(MultiOrders multiOrders, int position);
    void onOrdersDecline(MultiOrders multiOrders, int position);
    void onMultiOrderIsEmpty();
    void onMultiOrderSelect(Order order, int pos);
}
