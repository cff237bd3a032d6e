/*
 * Callbacks for the taxi bottom sheet opening and closing, and for accepting an order.
 */
package route.genie.navigator.DataLogic.Interface;

import route.genie.navigator.Model.Order.Order;

public interface ITaxiUILogic {
    void onTaxiBottomSheetOpen();

    void onTaxiAcceptOrder(Order order);

    void onTaxiBottomSheetClose();
}
