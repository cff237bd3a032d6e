/*
 * Looks up vehicles for the driver and publishes single-vehicle results through a LiveData of
 * State objects. Lookups by id or by name post LoadingState and call ApiRequest with the stored
 * token. They then post a LoadedState with the vehicle or an ErrorState from the shared error
 * consumer. A lookup by name also saves the found vehicle's id in SharedPreferencesManager, and
 * vehicleLogic starts that lookup from the saved vehicle name. getVehicles instead returns a paged
 * search Observable for the caller to subscribe to.
 */
package route.genie.navigator.ViewModel;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.Vehicle.Vehicle;
import route.genie.navigator.Model.Vehicle.VehiclesResponse;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

public class VehicleViewModel extends BaseViewModel {
    private final String TAG = "APP_VehicleViewModel";

    private final MutableLiveData<State> liveData;
    private final ApiRequest apiRequest;
    /**
     * Holds only the subscription made last; getVehicles does not touch it.
     */
    private Disposable disposable;

    private final Consumer<Throwable> throwableConsumer;
    private ErrorConverter errorConverter;

    public VehicleViewModel(Application application) {
        super(application);
        liveData = new MutableLiveData<>();
        // Shared failure handler. An HttpException's error body goes through ErrorConverter, and
        // any other throwable shows the lost_internet string. A failed or null body read shows the
        // throwable's message.
        throwableConsumer = throwable -> {
            Log.w(TAG, throwable.getMessage() + "");

            try {
                HttpException error = (HttpException) throwable;
                String bodyError = error.response().errorBody().string();
                Log.w(TAG, bodyError);
                liveData.setValue(new ErrorState(errorConverter.getError(error, bodyError)));
            } catch (ClassCastException e) {
                e.printStackTrace();
                liveData.setValue(new ErrorState(getContext().getResources().getString(R.string.lost_internet)));
            } catch (IOException e) {
                e.printStackTrace();
                liveData.setValue(new ErrorState(throwable.getMessage()));
            } catch (NullPointerException e) {
                e.printStackTrace();
                liveData.setValue(new ErrorState(throwable.getMessage()));
            }
            throwable.fillInStackTrace();
        };
        apiRequest = new ApiRequest(getApplication());

        errorConverter = new ErrorConverter();
    }

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void vehicleLogic() {
        // Does nothing when no vehicle name is saved or the saved name is empty, so no state is
        // posted in that case.
        if (SharedPreferencesManager.getInstance().getVehicleName() != null &&
                !SharedPreferencesManager.getInstance().getVehicleName().isEmpty()) {
            getVehicle(SharedPreferencesManager.getInstance().getVehicleName());
        }
    }

    public void getVehicle(int vehicle_id) {
        liveData.setValue(new LoadingState());
        disposable = apiRequest.requestVehicleByID(SharedPreferencesManager.getInstance().getToken(), vehicle_id)
                .subscribe(new Consumer<Vehicle>() {
                    @Override
                    public void accept(Vehicle vehicle) throws Exception {
                        Log.w(TAG, new Gson().toJson(vehicle));
                        liveData.setValue(new LoadedState<>(vehicle));
                    }
                }, throwableConsumer);
    }

    public void getVehicle(String vehicle_name) {
        liveData.setValue(new LoadingState());
        disposable = apiRequest.requestVehicleByName(SharedPreferencesManager.getInstance().getToken(), vehicle_name)
                .subscribe(new Consumer<Vehicle>() {
                    @Override
                    public void accept(Vehicle vehicle) throws Exception {
                        Log.w(TAG, new Gson().toJson(vehicle));
                        // The id is stored as a string, so a vehicle with id 42 is saved as "42";
                        // the by-id lookup above saves nothing.
                        SharedPreferencesManager.getInstance().setVehicleID(String.valueOf(vehicle.getId()));
                        liveData.setValue(new LoadedState<>(vehicle));
                    }
                }, throwableConsumer);
    }

    /**
     * Builds one page of a vehicle search matched by vehicle_id, with at most 10 results starting
     * at offset; for the third page a caller would pass offset "20". No state is posted and
     * nothing is kept for onCleared, so the caller owns the subscription.
     */
    public Observable<VehiclesResponse> getVehicles(String search, String offset) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("search", search);
        requestParams.put("search_type", "vehicle_id");
        requestParams.put("limit", "10");
        requestParams.put("offset", offset);
        return apiRequest.requestGetVehicles(SharedPreferencesManager.getInstance().getToken(), requestParams);
    }
}
