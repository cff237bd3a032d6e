/*
 * Callbacks for order results: active and on-schedule lists, no orders, an order to keep waiting
 * on, a newly found order, and an order needing payment.
 */
package route.genie.navigator.DataLogic.Interface;

import java.util.List;

import route.genie.navigator.Model.Order.Order;

public interface IOrdersLogic {
    void findOrderForPayment(Order order);

    void onGetActiveOrders(List<Order> orderList);

    void onKeepWaitingOrder(Order order);

    void onNoOrders();

    void getOnScheduleOrders(List<Order> onScheduleOrders);

    void onSearchNewOrder(Order order);
}
