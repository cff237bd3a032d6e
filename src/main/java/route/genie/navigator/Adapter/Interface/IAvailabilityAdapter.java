/*
 * Single callback with no arguments, raised to report an availability change.
 */
package route.genie.navigator.Adapter.Interface;

public interface IAvailabilityAdapter {
    void onChangeAvailability();
}
