/*
 * Tracks one current visit and reports to the server once when the device's last known position
 * comes within PU_DIAMETER of that visit's address point. The visit comes from a fetch at
 * construction, from status-4 Visit events, or from inRadius(Visit); the no-argument inRadius runs
 * the check and the Order overload is empty. The server's in-radius time is stored on the visit so
 * repeat checks stop.
 */
package route.genie.navigator.DeviceInRadiusFactory;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.AppHelper;
import route.genie.navigator.AppSettings;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Visit.Visit;
import route.genie.navigator.Singleton.LocationSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;

public class VisitInRadiusImpl implements DeviceInRadius {

    private final String TAG = "APP_VisitInRadiusP";
    private final ApiRequest apiRequest;
    private Disposable disposable;
    private Visit visit;

    public VisitInRadiusImpl(Context mContext) {
        apiRequest = new ApiRequest(mContext);

        requestVisit();
    }

    /**
     * With no stored token nothing is fetched and visit stays null until set another way;
     * otherwise the first of up to 10 of today's status-4 visits is kept, and an empty list leaves
     * visit unchanged.
     */
    private void requestVisit() {
        if (SharedPreferencesManager.getInstance().getToken() != null) {
            Map<String, String> map = new HashMap<>();
            map.put("today", String.valueOf(true));
            map.put("statuses", String.valueOf(4));
            map.put("limit", "10");
            map.put("offset", "0");
            disposable = apiRequest.requestGetVisits(SharedPreferencesManager.getInstance().getToken(), map).subscribe(result -> {
                Log.w(TAG, new Gson().toJson(result));
                if (!result.getResults().isEmpty())
                    visit = result.getResults().get(0);
            }, Throwable::printStackTrace);
        }
    }

    /**
     * Events are handled on the Android main thread, and only a visit with status 4 replaces the
     * current one; others are ignored.
     */
    @Subscribe
    public void onEvent(Visit element) {
        disposable = Observable.just(element).observeOn(AndroidSchedulers.mainThread()).subscribe(resp -> {
            if (resp.getStatus() == 4) {
                visit = resp;
            }
        }, Throwable::printStackTrace);
    }

    @Override
    public void inRadius() {
        // Runs only while the visit has no in-radius time, so once the response callback sets it,
        // later calls make no request.
        if (visit != null && visit.getIn_radius_time() == null && AppHelper.isInLocation(visit.getAddress_point().getLat(), visit.getAddress_point().getLng(), LocationSingleton.getInstance().getLastCoordinates().latitude, LocationSingleton.getInstance().getLastCoordinates().longitude, AppSettings.getInstance().getPU_DIAMETER())) {
            if (SharedPreferencesManager.getInstance().getToken() != null)
                disposable = apiRequest.requestVisitInRadius(SharedPreferencesManager.getInstance().getToken(), visit.getId()).subscribe(result -> {
                    Log.w(TAG, new Gson().toJson(result));
                    visit.setIn_radius_time(result.getIn_radius_time());
                }, Throwable::printStackTrace);
        }
    }

    @Override
    public void inRadius(Order order) {
    }

    @Override
    public void inRadius(Visit visit) {
        // Unlike the event path, this sets the visit with no status check.
        this.visit = visit;
    }

    @Override
    public void dispose() {
        // Clearing the visit makes inRadius do nothing until a new visit arrives.
        visit = null;
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }
}
