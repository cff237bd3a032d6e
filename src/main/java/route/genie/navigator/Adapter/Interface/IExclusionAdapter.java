/*
 * Edit and delete callbacks, each passed the AvailabilityException it applies to, so one listener
 * handles both row actions.
 */
package route.genie.navigator.Adapter.Interface;

import route.genie.navigator.Model.Availability.AvailabilityException;

public interface IExclusionAdapter {
    void onEditExclusion(AvailabilityException availabilityException);
    void onDeleteExclusion(AvailabilityException availabilityException);
}
