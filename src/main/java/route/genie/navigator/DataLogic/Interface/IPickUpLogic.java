/*
 * Callbacks for pick-up. They show the order, capture a voucher photo with a flag for continuing
 * to the questionnaire, run the questionnaire, and handle an odometer entry for a list of orders.
 */
package route.genie.navigator.DataLogic.Interface;

import java.util.List;

import route.genie.navigator.Model.Order.Order;

public interface IPickUpLogic {
    void onShowPickUp(Order order);

    void onPickUpOrderVoucherPhotoCapture(Order order, boolean proceedToQuestionnaire);

    void onPickUpOrderQuestionnaire(Order order);

    void onPickUpOrdersForOdometer(List<Order> ordersForPickUp);
}
