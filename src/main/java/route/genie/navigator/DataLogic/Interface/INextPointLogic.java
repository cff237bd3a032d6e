/*
 * Listener through which NextPointLogic reports the next point's state. The states are navigation
 * start, waiting for server instructions, in route or multi in route with an estimated travel
 * time, and pre-depot or depot.
 */
package route.genie.navigator.DataLogic.Interface;

import route.genie.navigator.Model.NextPoint.NextPoint;
import route.genie.navigator.Model.Order.Order;

public interface INextPointLogic {
    void onStartNavigator(NextPoint nextPoint, Order order);

    void onWaitInstructionsFromServer(NextPoint nextPoint, Order order);

    void onInRoute(NextPoint nextPoint, int estimatedTravelTime, Order order);

    void onMultiInRoute(NextPoint nextPoint, int estimatedTravelTime, Order order);

    void onPreToDepot(NextPoint nextPoint, long timeTo);

    void onToDepot(NextPoint nextPoint);
}
