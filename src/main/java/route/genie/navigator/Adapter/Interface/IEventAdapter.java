/*
 * Callbacks for event-list actions: closing, accepting or viewing run-leg requests and
 * multi-loads, showing or hiding events and PUDO, heading to the depot and cancelling an order.
 * The close callbacks take the EventOrder wrapper, while accept and view take the inner request or
 * load.
 */
package route.genie.navigator.Adapter.Interface;

import route.genie.navigator.Model.EventOrder;
import route.genie.navigator.Model.MultiLoad.MultiLoad;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Order.RunLegRequest;

public interface IEventAdapter {
    void onRunLegClose(EventOrder eventOrder);
    void onRunLegAccept(RunLegRequest runLegRequest);
    void onRunLegView(RunLegRequest runLegRequest);
    void onMultiOrderClose(EventOrder eventOrder);

    void onMultiOrderAccept(MultiLoad multiLoad);

    void onMultiOrderView(MultiLoad multiLoad);

    void onHideEvent();

    void onShowEvent();

    void onHidePUDO();

    void onShowPUDO();

    void onToDepot();

    void onCancel(Order order);
}
