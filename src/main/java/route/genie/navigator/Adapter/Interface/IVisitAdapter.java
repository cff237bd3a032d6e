/*
 * Visit callbacks, each given the Visit: selecting it, accepting or declining, clocking in and
 * out, in route, navigation, completion, no-show and cancellation.
 */
package route.genie.navigator.Adapter.Interface;

import route.genie.navigator.Model.Visit.Visit;

public interface IVisitAdapter {
    void onSelectVisit(Visit visit);
    void onComplete(Visit visit);
    void onAccept(Visit visit);
    void onDecline(Visit visit);
    void onClockIn(Visit visit);
    void onClockOut(Visit visit);
    void onNoShow(Visit visit);
    void onCancel(Visit visit);
    void onInRoute(Visit visit);
    void onNavigateTo(Visit visit);
}
