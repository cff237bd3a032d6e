/*
 * Single callback that receives the taxi Order to accept.
 */
package route.genie.navigator.Adapter.Interface;

import route.genie.navigator.Model.Order.Order;

public interface ITaxiAdapter {
    void onAcceptTaxiOrder(Order order);
}
