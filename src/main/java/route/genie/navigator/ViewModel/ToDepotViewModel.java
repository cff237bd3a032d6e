/*
 * Sends the logged-in driver's ID and vehicle ID to the server as a to-depot request, and reports
 * progress through one LiveData of State objects. toDepot publishes LoadingState, builds the
 * request from values in SharedPreferencesManager and subscribes to ApiRequest. Success publishes
 * an empty LoadedState, and any failure goes through throwableConsumer, which turns it into an
 * ErrorState. The subscription is kept in disposable so that onCleared can cancel it.
 */
package route.genie.navigator.ViewModel;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.Vehicle.VehicleToDepotRequest;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

public class ToDepotViewModel extends BaseViewModel {

    private final String TAG = "APP_ToDepotVM";

    private final MutableLiveData<State> liveData = new MutableLiveData<>();

    private final ApiRequest apiRequest;

    private ErrorConverter errorConverter;

    /**
     * Maps a failure to a message. For an HttpException, the error body is read and passed with
     * the exception to ErrorConverter. Any other throwable type fails the cast and shows the
     * lost_internet string. An IOException while reading the body, or a null response or body,
     * falls back to the throwable's own message.
     */
    private final Consumer<Throwable> throwableConsumer = throwable -> {
        Log.w(TAG, throwable.getMessage() + "");
        ResponseBody responseBody;
        String errorString;
        try {
            HttpException httpException = (HttpException) throwable;
            responseBody = httpException.response().errorBody();
            errorString = responseBody.string();
            Log.w(TAG, errorString);
            liveData.setValue(new ErrorState(errorConverter.getError(httpException, errorString)));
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

    /**
     * Holds only the latest subscription, because each toDepot call replaces it; onCleared
     * disposes just that one.
     */
    private Disposable disposable;

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    public ToDepotViewModel(@NonNull Application application) {
        super(application);
        apiRequest = new ApiRequest(getApplication());
        errorConverter = new ErrorConverter();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void toDepot() {
        liveData.setValue(new LoadingState());
        VehicleToDepotRequest vehicleToDepotRequest = new VehicleToDepotRequest();
        // If either stored ID does not parse as an int, the exception is printed and the request
        // is still sent, with the fields that failed left unset.
        try {
            vehicleToDepotRequest.setDriver(Integer.parseInt(SharedPreferencesManager.getInstance().getUserID()));
            vehicleToDepotRequest.setVehicle(Integer.parseInt(SharedPreferencesManager.getInstance().getVehicleID()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        disposable = apiRequest.requestToDepot(SharedPreferencesManager.getInstance().getToken(), vehicleToDepotRequest).subscribe(
                () -> {
                    // The success callback takes no value, so this call returns no body to show
                    // and the LoadedState carries no data.
                    Log.w(TAG, "request to depot is OK");
                    liveData.setValue(new LoadedState<>());
                },
                throwableConsumer);
    }
}
