/*
 * Shift-row callbacks for requesting, starting, opening an in-progress shift and selecting a
 * shift, each given the Shift.
 */
package route.genie.navigator.Adapter.Interface;

import route.genie.navigator.Model.Shift.Shift;

public interface IShiftAdapter {
    void onRequestShiftClick(Shift shift);
    void onStartShiftClick(Shift shift);
    void onShiftInProgressClick(Shift shift);
    void onSelectShiftClick(Shift shift);
}
