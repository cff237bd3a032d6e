/*
 * Contract for pushing a position to a server, accepting either a LatLng or an Android Location.
 */
package route.genie.navigator.LocationFactory;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public interface LocationSend {
    public void onLocationSend(final LatLng latLng);

    public void onLocationSend(final Location location);
}
