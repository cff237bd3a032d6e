/*
 * Reports to the server when the device's last known position comes within the pickup or drop-off
 * radius of an order, then copies the server's returned radius timestamps back onto that order.
 * Only the Order overload does work; the no-argument and Visit overloads are empty. Each report is
 * an RxJava subscription kept in one field that dispose cancels, and failures go to a shared
 * consumer that logs the error and, for HTTP failures, the response body.
 */
package route.genie.navigator.DeviceInRadiusFactory;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.AppConstants;
import route.genie.navigator.AppHelper;
import route.genie.navigator.AppSettings;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Order.VehicleInRadiusRequest;
import route.genie.navigator.Model.Visit.Visit;
import route.genie.navigator.Singleton.LocationSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;

public class VehicleInRadiusImpl implements DeviceInRadius {

    private final String TAG = "APP_" + VehicleInRadiusImpl.class.getSimpleName();
    private final ApiRequest apiRequest;
    private Disposable disposable;
    /**
     * Logs the message, then tries to log the HTTP error body; for a non-HTTP throwable the cast
     * fails and the ClassCastException is caught, as are a failed body read and a null response or
     * body.
     */
    private final Consumer<Throwable> throwableConsumer = throwable -> {
        Log.w(TAG, throwable.getMessage());
        try {
            Log.w(TAG, ((HttpException) throwable).response().errorBody().string());
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        throwable.fillInStackTrace();
    };

    public VehicleInRadiusImpl(Context mContext) {
        apiRequest = new ApiRequest(mContext);
    }

    @Override
    public void inRadius() {
    }

    @Override
    public void inRadius(Order order) {
        VehicleInRadiusRequest vehicleInRadiusRequest = new VehicleInRadiusRequest();
        // Statuses 3 and 5 are checked against the pickup point with PU_DIAMETER, status 6 against
        // the drop-off point with DO_DIAMETER.
        if (order.getStatus() == 3 || order.getStatus() == 5) {
            // Because && binds tighter than ||, this returns if a pickup time is already non-empty
            // or the device is outside the radius; e.g. status 5, null time, inside radius sets PU
            // and sends.
            if (order.getIn_pu_radius_time() != null && !order.getIn_pu_radius_time().isEmpty() || !AppHelper.isInLocation(order.getPick_up_point().getLat(), order.getPick_up_point().getLng(), LocationSingleton.getInstance().getLastCoordinates().latitude, LocationSingleton.getInstance().getLastCoordinates().longitude, AppSettings.getInstance().getPU_DIAMETER())) {
                return;
            }
            vehicleInRadiusRequest.setRadius(AppConstants.RadiusKind.PU.getValue());
        }
        if (order.getStatus() == 6) {
            if (order.getIn_do_radius_time() != null && !order.getIn_do_radius_time().isEmpty() || !AppHelper.isInLocation(order.getDrop_off_point().getLat(), order.getDrop_off_point().getLng(), LocationSingleton.getInstance().getLastCoordinates().latitude, LocationSingleton.getInstance().getLastCoordinates().longitude, AppSettings.getInstance().getDO_DIAMETER())) {
                return;
            }
            vehicleInRadiusRequest.setRadius(AppConstants.RadiusKind.DO.getValue());
        }
        Log.w(TAG, new Gson().toJson(vehicleInRadiusRequest));
        // The returned Disposable replaces any earlier one, so dispose cancels only the latest
        // request.
        disposable = apiRequest.requestVehicleInRadius(SharedPreferencesManager.getInstance().getToken(), order.getId(), vehicleInRadiusRequest).subscribe(result -> {
            Log.w(TAG, new Gson().toJson(result));
            // Writing both times back means a later call with this same Order object finds them
            // set and returns before sending again.
            order.setIn_pu_radius_time(result.getIn_pu_radius_time());
            order.setIn_do_radius_time(result.getIn_do_radius_time());
        }, throwableConsumer);
    }

    @Override
    public void inRadius(Visit visit) {
    }

    @Override
    public void dispose() {
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }
}
