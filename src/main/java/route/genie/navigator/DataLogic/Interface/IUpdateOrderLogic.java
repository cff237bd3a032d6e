/*
 * Callbacks for single-order updates, one for each resulting state. They cover update start and
 * success, unassigned, assigned with or without segments and no-show, loaded, and no-show. They
 * also cover in route or fake in route with or without call-out, with a no-show variant, and
 * completion.
 */
package route.genie.navigator.DataLogic.Interface;

import route.genie.navigator.Model.Order.Order;

public interface IUpdateOrderLogic {
    void onOrderUpdateCompleteSuccessStart(Order order);

    void onOrderUpdateCompleteSuccess(Order order);

    void onOrderFakeIN_ROUTEAndCallOut(Order order);

    void onOrderFakeIN_ROUTEAndNoShowAndNoKeepWaiting(Order order);

    void onOrderUNASSIGNED(Order order);

    void onOrderASSIGNED(Order order);

    void onOrderLOADED(Order order);

    void onOrderIN_ROUTEAndCallOut(Order order);

    void onOrderIN_ROUTEAndNoShowAndNoKeepWaiting(Order order);

    void onOrderCOMPELETE(Order order);

    void onOrderFakeIN_ROUTEAndNoCallOut(Order order);

    void onOrderIN_ROUTEAndNoCallOut(Order order);

    void onOrderNO_SHOW(Order order);

    void onOrderASSIGNEDAndWithOutSegments(Order order);

    void onOrderASSIGNEDAndWithOutSegmentsAndNoSHow(Order order);
}
