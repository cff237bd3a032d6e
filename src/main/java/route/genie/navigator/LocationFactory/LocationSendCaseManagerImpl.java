/*
 * Sends the given LatLng as an update_user_location JSON message over the case-manager web socket
 * whenever that socket exists; the Location overload does nothing.
 */
package route.genie.navigator.LocationFactory;

import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import route.genie.navigator.Model.Route.Point;
import route.genie.navigator.Model.WebSocket.LocationData;
import route.genie.navigator.WebSocket.WebSocketCaseManagerManagerImpl;

public class LocationSendCaseManagerImpl implements LocationSend {

    private final String TAG = "APP_CM_LocationSend";

    @Override
    public void onLocationSend(final LatLng latLng) {
        // With no socket the update is dropped rather than queued.
        if (WebSocketCaseManagerManagerImpl.getInstance().getWebSocket() != null) {

            Gson gson = new Gson();
            LocationData locationData = new LocationData();
            locationData.setType("update_user_location");
            Point point = new Point();
            point.setLat(latLng.latitude);
            point.setLng(latLng.longitude);
            locationData.setLocation(point);

            try {
                // The log runs after sending, so a NullPointerException from sendText skips it and
                // is only printed.
                WebSocketCaseManagerManagerImpl.getInstance().sendText(gson.toJson(locationData));
                Log.w(TAG, gson.toJson(locationData));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onLocationSend(final Location location) {

    }
}
