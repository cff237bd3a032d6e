/*
 * Keeps the most recent latitude and longitude for the whole process in one eagerly created
 * instance. Callers write with setLastCoordinates and read the value as a LatLng or as a new route
 * Point.
 */
package route.genie.navigator.Singleton;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import route.genie.navigator.Model.Route.Point;

public class LocationSingleton {

    // ======================== Single Instance ===========================

    public static LocationSingleton getInstance() {
        return ourInstance;
    }

    private static LocationSingleton ourInstance = new LocationSingleton();

    private LocationSingleton() {    }

    // ======================== Functions ===========================

    private LatLng lastCoordinates = new LatLng(0, 0);

    public void setLastCoordinates(double lat, double lng) {
        lastCoordinates = new LatLng(lat, lng);
    }

    public Point getLocationPoint() {
        Point point = new Point();

        point.setLat(lastCoordinates.latitude);
        point.setLng(lastCoordinates.longitude);

        return point;
    }

    public LatLng getLastCoordinates() {
        Log.w("Last", lastCoordinates.latitude + "  " + lastCoordinates.longitude);
        return lastCoordinates;
    }

    public boolean isLocationEmpty() {
        // Exactly (0, 0) counts as empty because that is the starting value, so a real fix at that
        // point also reads as empty.
        return lastCoordinates.latitude == 0  && lastCoordinates.longitude == 0;
    }
}
