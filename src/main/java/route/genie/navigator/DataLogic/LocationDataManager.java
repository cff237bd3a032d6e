/*
 * Receives position fixes from the platform's GPS and network providers, stores the latest
 * latitude and longitude in LocationSingleton and posts each Location on the default EventBus.
 * Updates start as soon as the object is constructed and continue until destroy is called.
 */
package route.genie.navigator.DataLogic;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import route.genie.navigator.Singleton.LocationSingleton;

public class LocationDataManager implements LocationListener {

    private final String TAG = "APP_LocationDataManager";

    private final LocationManager locationManager;

    public LocationDataManager(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        requestLocationUpdates();
    }

    /**
     * Both providers are asked for updates at most every 1000 ms, with no minimum distance. They
     * share one try block, so if the GPS request throws, for example because location permission
     * is missing, the network request is not attempted; errors are printed and otherwise ignored.
     */
    public void requestLocationUpdates() {
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0.0F, LocationDataManager.this);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 0.0F, LocationDataManager.this);
        } catch (SecurityException se) {
                /*
                 * fail to request location update, ignore
                 */
            se.printStackTrace();
        } catch (IllegalArgumentException iae) {
                /*
                 * provider does not exist
                 */
            iae.printStackTrace();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    /**
     * One removeUpdates call unregisters this listener from every provider it was registered with.
     */
    public void destroy() {
        try {
            if (locationManager != null) {
                    /*
                     * no need to detect provider existed or not
                     */
                locationManager.removeUpdates(LocationDataManager.this);
            }
        } catch (SecurityException se) {
            Log.w(TAG, "fail to request location update, ignore", se);
            se.printStackTrace();
        } catch (IllegalArgumentException iae) {
            Log.w(TAG, "network provider does not exist, " + iae.getMessage());
            iae.printStackTrace();
        }
    }

    /**
     * The singleton is updated before the event is posted, so subscribers that read it see the new
     * fix.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.w(TAG, "lat: " + location.getLatitude() + " , lon: " + location.getLongitude());

        LocationSingleton.getInstance().setLastCoordinates(location.getLatitude(), location.getLongitude());
        EventBus.getDefault().post(location);
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

}
