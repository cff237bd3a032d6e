/*
 * Callbacks to start or to select a Transit route from a schedule list.
 */
package route.genie.navigator.Adapter.Interface;

import route.genie.navigator.Model.Transit.Transit;

public interface ITransitScheduleAdapter {
    void onStartTransitRoute(Transit transit);
    void onSelectTransitRoute(Transit transit);
}
