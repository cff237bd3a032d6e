/*
 * Sends a reordered stop sequence for a shift's vehicle route to the server, either to preview the
 * change or to save it, and reports progress to the UI through one LiveData of State objects. Each
 * request method first posts LoadingState, then builds a VehicleRouteRequest from the shift id and
 * the sequence, then subscribes. On success, VehicleDetailedRouteConverter regroups the returned
 * sequence into result states. On failure, the shared throwableConsumer turns the error into an
 * ErrorState.
 */
package route.genie.navigator.ViewModel;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Converters.VehicleDetailedRouteConverter;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Route.VehicleRoute;
import route.genie.navigator.Model.Route.VehicleRouteRequest;
import route.genie.navigator.Model.Shift.Shift;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ChangeRouteSegmentsState;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;
import route.genie.navigator.State.TripViewVehicleLoadedState;
import route.genie.navigator.State.VehicleLoadedState;

public class RouteShuffleViewModel extends BaseViewModel {
    private final String TAG = "APP_RouteShuffleVM";
    private final MutableLiveData<State> liveData;
    private final ApiRequest apiRequest;
    private final Consumer<Throwable> throwableConsumer;
    /**
     * Replaced by each request method; onCleared disposes the subscription held at that moment.
     */
    private Disposable disposable;
    private ErrorConverter errorConverter;
    private final VehicleDetailedRouteConverter vehicleDetailedRouteConverter;

    public RouteShuffleViewModel(Application application) {
        super(application);
        this.liveData = new MutableLiveData<>();

        // The cast sorts errors. An HttpException has its error body read and passed with it to
        // ErrorConverter, while any other throwable fails the cast and yields the lost_internet
        // string. The lambda reads errorConverter when it runs, not when it is built, so assigning
        // that field later in the constructor is enough.
        throwableConsumer = throwable -> {
            Log.w(TAG, throwable.getMessage()+"");

            try {
                HttpException httpException = (HttpException) throwable;
                String errorJson = httpException.response().errorBody().string();
                Log.w(TAG, errorJson);
                liveData.setValue(new ErrorState(errorConverter.getError(httpException,errorJson)));
            }
            catch (ClassCastException e){
                e.printStackTrace();
                liveData.setValue(new ErrorState(getContext().getResources().getString(R.string.lost_internet)));
            }
            catch (IOException e) {
                e.printStackTrace();
                liveData.setValue(new ErrorState(throwable.getMessage()!= null? throwable.getMessage() : e.getMessage()));
            } catch (NullPointerException e){
                e.printStackTrace();
                liveData.setValue(new ErrorState(throwable.getMessage()!= null? throwable.getMessage() : e.getMessage()));

            }
            throwable.fillInStackTrace();

        };

        this.apiRequest = new ApiRequest(getApplication());
        this.errorConverter = new ErrorConverter();
        this.vehicleDetailedRouteConverter = new VehicleDetailedRouteConverter();
    }

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }


    /**
     * Asks the server to recompute the route for this sequence under the shift id. The returned
     * sequence is grouped by groupToMultiLoad and posted as ChangeRouteSegmentsState; unlike the
     * save path, it posts one state and no event bus message.
     */
    public void updateDetailedVehicleRoute(Shift shift, List<VehicleRoute> sequenceList) {
        liveData.setValue(new LoadingState());

        VehicleRouteRequest vehicleRouteRequest = new VehicleRouteRequest();
        vehicleRouteRequest.setRoute(shift.getId());
        vehicleRouteRequest.setSequence(sequenceList);

        disposable = apiRequest.requestDetailedVehicleRouteUpdate(SharedPreferencesManager.getInstance().getToken(), shift.getId(), vehicleRouteRequest)
                .subscribe(response -> {
                    Log.w(TAG, new Gson().toJson(response));
                    liveData.setValue(new ChangeRouteSegmentsState<>(vehicleDetailedRouteConverter.groupToMultiLoad(response.getSequence())));
                }, throwableConsumer);
    }


    /**
     * Saves the sequence, then posts two states from the same response: first
     * TripViewVehicleLoadedState, grouped by address against shiftOrders, then VehicleLoadedState.
     * setValue dispatches synchronously, so an active observer receives both in that order, while
     * one that becomes active later sees only the second.
     */
    public void saveDetailedVehicleRoute(Shift shift, List<VehicleRoute> sequenceList, List<Order> shiftOrders) {
        liveData.setValue(new LoadingState());

        VehicleRouteRequest vehicleRouteRequest = new VehicleRouteRequest();
        vehicleRouteRequest.setRoute(shift.getId());
        vehicleRouteRequest.setSequence(sequenceList);

        disposable = apiRequest.requestDetailedVehicleRouteSave(SharedPreferencesManager.getInstance().getToken(), vehicleRouteRequest)
                .subscribe(response -> {
                    Log.w(TAG, new Gson().toJson(response));
                    liveData.setValue(new TripViewVehicleLoadedState<>(vehicleDetailedRouteConverter.groupVehicleRoutesForAddress(response.getSequence(), shiftOrders)));
                    liveData.setValue(new VehicleLoadedState<>(vehicleDetailedRouteConverter.groupToMultiLoad(response.getSequence())));
                    // Broadcasts a plain String event so EventBus subscribers for String events
                    // can reload order statuses after the save.
                    EventBus.getDefault().post("refresh_orders_status");
                }, throwableConsumer);
    }
}
