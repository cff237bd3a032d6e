/*
 * Callbacks for navigation readiness, delivery of the active order list, and a training-video
 * check.
 */
package route.genie.navigator.DataLogic.Interface;

import java.util.List;

import route.genie.navigator.Model.Order.Order;

public interface IOrdersImplementation {
    void onNavigationReady();


    void onActiveOrdersImplementation(List<Order> orderGetList);

    void onCheckTrainingVideo();

}
