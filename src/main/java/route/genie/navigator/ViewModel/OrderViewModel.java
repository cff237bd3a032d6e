/*
 * Loads a shift's orders and its detailed vehicle route from the API, and publishes each step as a
 * State on one LiveData. A request starts with LoadingState, then ends with loaded states on
 * success or with an ErrorState built by the shared throwable handler. Both requests read the auth
 * token from SharedPreferencesManager at call time. The disposable field holds only the most
 * recent subscription, and onCleared disposes that one when the ViewModel is cleared.
 */
package route.genie.navigator.ViewModel;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Converters.VehicleDetailedRouteConverter;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Shift.Shift;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;
import route.genie.navigator.State.TripViewVehicleLoadedState;
import route.genie.navigator.State.VehicleLoadedState;

public class OrderViewModel extends BaseViewModel {

    private final String TAG = "APP_OrderVM";

    /**
     * Single channel for all request states; observers tell results apart by the State subclass.
     */
    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    private final ApiRequest apiRequest;
    private Disposable disposable;
    private ErrorConverter errorConverter;
    private final VehicleDetailedRouteConverter vehicleDetailedRouteConverter;

    public OrderViewModel(@NonNull Application application) {
        super(application);

        apiRequest = new ApiRequest(getApplication());
        errorConverter = new ErrorConverter();
        vehicleDetailedRouteConverter = new VehicleDetailedRouteConverter();
    }

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The null check covers a ViewModel cleared before any request was made.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void getOrdersFromShift(Shift shift) {
        liveData.setValue(new LoadingState());
        disposable = apiRequest.requestShiftOrders(
                SharedPreferencesManager.getInstance().getToken(),
                shift.getId())
                .subscribe(shiftOrders -> {
                    Log.w(TAG, new Gson().toJson(shiftOrders));
                    liveData
                            .setValue(new LoadedState<>(shiftOrders));
                }, throwableConsumer);
    }

    /**
     * The orderList is not sent; it is only used locally to group the returned segments by
     * address.
     */
    public void getDetailedVehicleRoute(List<Order> orderList, Shift shift, boolean is_full) {
        liveData.setValue(new LoadingState());
        // Query map sent with the request. For example, shift id 42 with is_full true gives
        // {"route": "42", "is_full": "true"}; the shift id travels under the key "route".
        Map<String, String> map = new HashMap<>();
        map.put("route", String.valueOf(shift.getId()));
        map.put("is_full", String.valueOf(is_full));
        disposable = apiRequest.requestDetailedVehicleRoute(
                SharedPreferencesManager.getInstance().getToken(),
                map)
                .subscribe(detailedVehicleRouteResponse -> {
                    Log.w(TAG, new Gson().toJson(detailedVehicleRouteResponse));

                    // Two values are set back to back: observers get the grouped-by-address trip
                    // state first, then the multi-load state, which stays the LiveData's current
                    // value for later observers.
                    liveData
                            .setValue(new TripViewVehicleLoadedState<>(vehicleDetailedRouteConverter.groupVehicleRoutesForAddress(detailedVehicleRouteResponse.getSegments(), orderList)));
                    liveData
                            .setValue(new VehicleLoadedState<>((vehicleDetailedRouteConverter.groupToMultiLoad(detailedVehicleRouteResponse.getSegments()))));
                }, throwableConsumer);
    }

    /**
     * Shared error path: an HttpException has its error body read and turned into a message by
     * ErrorConverter, while any other throwable fails the cast and is reported as the
     * lost_internet string resource.
     */
    private final Consumer<Throwable> throwableConsumer = throwable -> {
        Log.w(TAG, throwable.getMessage() + "");
        try {
            String jsonError = ((HttpException) throwable).response().errorBody().string();
            Log.w(TAG, jsonError);
            liveData.setValue(new ErrorState(errorConverter.getError((HttpException) throwable, jsonError)));
        } catch (ClassCastException e) {
            e.printStackTrace();
            liveData.setValue(new ErrorState(getContext().getResources().getString(R.string.lost_internet)));
        } catch (IOException e) {
            e.printStackTrace();
            // Reading the error body failed, so the throwable's own message is shown instead.
            liveData.setValue(new ErrorState(throwable.getMessage()));
        } catch (NullPointerException e) {
            e.printStackTrace();
            liveData.setValue(new ErrorState(throwable.getMessage()));
        }
        throwable.fillInStackTrace();
    };
}
