/*
 * Route-stop callbacks, mostly given the Order the stop belongs to. They cover the status steps
 * (loaded, in route, complete, no-show, cancel) and their onUp variants, loading and completing
 * whole multi-loads, calling out, and navigation in three forms. Segment selection also receives
 * the VehicleRoute row.
 */
package route.genie.navigator.Adapter.Interface;

import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Route.VehicleRoute;

public interface IRouteAdapter {
    void onLoaded(Order order);
    void onInRoute(Order order);
    void onComplete(Order order);
    void onNoShow(Order order);
    void onCallOut(Order order);
    void onLoadedMultiLoad(Order order);
    void onLoadWholeMultiLoad(Order order);
    void onCompleteWholeMultiLoad(Order order);
    void onSelectSegment(Order order, VehicleRoute item);
    void onNavigateTo(Order order);
    void onNavigateToExternal(Order order);

    void onNavigateToGoogle(Order order);

    void onUpLoaded(Order order);

    void onUpInRoute(Order order);

    void onUpComplete(Order order);

    void onCancel(Order order);
}
