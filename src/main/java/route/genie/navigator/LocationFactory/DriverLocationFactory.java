/*
 * Factory variant producing the driver location sender, which sends from Location objects.
 */
package route.genie.navigator.LocationFactory;

public class DriverLocationFactory extends LocationFactory {

    @Override
    public LocationSend createLocationSend() {
        return new LocationSendDriverImpl();
    }
}
