/*
 * Callbacks for multi-load handling: loads received as an EventOrder, acceptance, failure with an
 * order id and message, and progress show and hide.
 */
package route.genie.navigator.DataLogic.Interface;

import route.genie.navigator.Model.EventOrder;

public interface IMultiLoadLogic {
    void onMultiLoadFail(int orderId, String errorText);

    void onAcceptMultiLoad();

    void onGetMultiLoads(EventOrder eventOrder);

    void onMultiLoadHideProgress();

    void onMultiLoadShowProgress();
}
