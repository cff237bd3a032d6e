/*
 * Starts a transit route for a schedule entry, saves the started route and reports it through one
 * LiveData of State objects. startTransitRoute publishes LoadingState and builds a TransitRequest
 * from the schedule's ID, the stored user profile's ID and the stored vehicle ID. It then
 * subscribes with the stored token. Success stores the response as the current transit route and
 * publishes LoadedState with it, and failures pass through throwableConsumer into an ErrorState.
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

import okhttp3.ResponseBody;
import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.Transit.Transit;
import route.genie.navigator.Model.Transit.TransitRequest;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

public class TransitRouteStartViewModel extends BaseViewModel {

    private final String TAG = "APP_TransitRouteStartVM";

    private final MutableLiveData<State> liveData = new MutableLiveData<>();

    private final ApiRequest apiRequest;

    private ErrorConverter errorConverter;

    /**
     * HTTP errors become ErrorConverter's message for the exception and its body text, and other
     * throwable types become lost_internet. An IOException or a null while reading the body gives
     * the throwable's message.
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
     * Only the latest start request is kept, and that is the one disposed in onCleared.
     */
    private Disposable disposable;

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    public TransitRouteStartViewModel(@NonNull Application application) {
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

    public void startTransitRoute(Transit transit) {
        liveData.setValue(new LoadingState());
        TransitRequest transitRequest = new TransitRequest();
        transitRequest.setRoute_schedule(transit.getId());
        // A stored user profile must exist, since getId is called on it directly.
        transitRequest.setDriver(SharedPreferencesManager.getInstance().getUserProfile().getId());
        // The stored vehicle ID must parse as an int. Otherwise a NumberFormatException leaves
        // this method after LoadingState has already been set, and no request is sent.
        transitRequest.setVehicle(Integer.parseInt(SharedPreferencesManager.getInstance().getVehicleID()));

        disposable = apiRequest.requestStartTransitRoute(SharedPreferencesManager.getInstance().getToken(), transitRequest).subscribe(
                data -> {
                    Log.w(TAG, new Gson().toJson(data));
                    // Saved before LoadedState is published, the same way
                    // TransitRouteDetailViewModel saves a loaded route, so observers find it
                    // already stored.
                    SharedPreferencesManager.getInstance().setTransitRoute(data);
                    liveData.setValue(new LoadedState<>(data));
                },
                throwableConsumer
        );
    }
}
