/*
 * Transit stop callbacks, each given the TransitSegment: navigate to it, mark arrival there, or
 * mark arrival at the depot.
 */
package route.genie.navigator.Adapter.Interface;

import route.genie.navigator.Model.Transit.TransitSegment;

public interface IStopAdapter {
    void onNavigate(TransitSegment transitSegment);
    void onArrived(TransitSegment transitSegment);
    void onArrivedToDepot(TransitSegment transitSegment);
}
