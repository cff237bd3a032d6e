/*
 * Callbacks for drop-off of an order. They cover showing it, simple or forced completion, voucher
 * photo, questionnaire, single-order payment, and odometer entry for a list of orders.
 */
package route.genie.navigator.DataLogic.Interface;

import java.util.List;

import route.genie.navigator.Model.Order.Order;

public interface IDropOffLogic {
    void onShowDropOff(Order order);

    void onSimpleComplete(Order order);

    void onForceComplete(Order order);

    void onDropOffOrderVoucherPhotoCapture(Order order);

    void onDropOffOrderQuestionnaire(Order order);

    void onDropOffOrdersForOdometer(List<Order> ordersForDropOff);

    void onShowDropOffPaymentForSingleOrder(Order order);
}
