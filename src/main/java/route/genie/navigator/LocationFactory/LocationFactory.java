/*
 * Package-private creator of a LocationSend; subclasses pick the implementation.
 */
package route.genie.navigator.LocationFactory;

public abstract class LocationFactory {
    abstract LocationSend createLocationSend();
}
