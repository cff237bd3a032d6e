/*
 * Callbacks for multi-order updates. They cover the start, success, and outcomes that pair
 * assigned status with fake in-route or loaded, with or without call-out, no-show and
 * keep-waiting.
 */
package route.genie.navigator.DataLogic.Interface;

import route.genie.navigator.Model.Order.Order;

public interface IUpdateMultiOrderLogic {
    void onMultiOrderUpdateStart(Order order);

    void onMultiOrderUpdateCompleteSuccess(Order order);

    void onMultiOrderASSIGNEDFakeIN_ROUTEandCallOut(Order order);

    void onMultiOrderASSIGNEDFakeIN_ROUTEandNoShowAndNoKeepWaiting(Order order);

    void onMultiOrderASSIGNEDFakeLOADED(Order order);

    void onMultiOrderASSIGNEDFakeIN_ROUTEandNoCallOut(Order order);

}
