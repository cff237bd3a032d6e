/*
 * Factory variant producing the LatLng-based location sender that uses the case-manager socket.
 */
package route.genie.navigator.LocationFactory;

public class CaseManagerLocationFactory extends LocationFactory {

    @Override
    public LocationSend createLocationSend() {
        return new LocationSendCaseManagerImpl();
    }
}
