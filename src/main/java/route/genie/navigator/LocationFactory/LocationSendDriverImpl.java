/*
 * Sends an Android Location as an update_location JSON message over the driver web socket, tagging
 * it with the stored transit route's id when there is one; the LatLng overload does nothing.
 */
package route.genie.navigator.LocationFactory;

import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import route.genie.navigator.Model.Route.Point;
import route.genie.navigator.Model.WebSocket.LocationData;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.WebSocket.WebSocketDriverManagerImpl;

public class LocationSendDriverImpl implements LocationSend {

    private final String TAG = "APP_Driver_LocationSend";

    @Override
    public void onLocationSend(final LatLng latLng) {
    }

    @Override
    public void onLocationSend(final Location location) {
        // Only sent while a shift or a transit route is active
        if (WebSocketDriverManagerImpl.getInstance().getWebSocket() != null && (SharedPreferencesManager.getInstance().getShift() != null || SharedPreferencesManager.getInstance().getTransitRoute() != null)) {

            Gson gson = new Gson();
            LocationData locationData = new LocationData();
            // This type differs from the case-manager sender's update_user_location.
            locationData.setType("update_location");
            Point point = new Point();
            point.setLat(location.getLatitude());
            point.setLng(location.getLongitude());
            locationData.setLocation(point);
            // A shift alone passes the guard but never calls this setter, so the message goes out
            // without a route id.
            if (SharedPreferencesManager.getInstance().getTransitRoute() != null)
                locationData.setTransit_route_id(SharedPreferencesManager.getInstance().getTransitRoute().getId());

            try {
                // As in the case-manager sender, a NullPointerException from sending is printed
                // and the log line is skipped.
                WebSocketDriverManagerImpl.getInstance().sendText(gson.toJson(locationData));
                Log.w(TAG, gson.toJson(locationData));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }
}
