package route.genie.navigator.Model.Location;

import android.location.Location;

/**
 * EventBus event carrying the device's latest location.
 */
public class LocationEvent {

    protected Location location;

    /**
     * Stored as given, with no null check.
     */
    public LocationEvent(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
