/*
 * Per-order action callbacks, each given the Order it acts on. They cover the status steps
 * (accept, decline, loaded, in route, complete, cancel, no-show), plus viewing, calling out,
 * navigation, wrong address, dispatch and a go-now prompt with its yes and no answers.
 */
package route.genie.navigator.Adapter.Interface;

import route.genie.navigator.Model.Order.Order;

public interface IOrderAction {
    void onAccept(Order order);
    void onDecline(Order order);
    void onLoaded(Order order);
    void onInRoute(Order order);
    void onComplete(Order order);
    void onCancel(Order order);
    void onNoShow(Order order);
    void onView(Order order);
    void onCallOut(Order order);
    void onNavigateTo(Order order);
    void onNavigateToGoogle(Order order);
    void onWrongAddress(Order order);
    void onDispatch(Order order);
    void onGoNow(Order order);
    void onGoNowYes(Order order);
    void onGoNowNo(Order order);
}
