/*
 * Two callbacks that mark where a progress indicator starts and stops.
 */
package route.genie.navigator.DataLogic.Interface;

public interface ILogic {
    void onStartProgress();

    void onStopProgress();
}
