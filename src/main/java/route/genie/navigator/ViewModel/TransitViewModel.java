/*
 * Loads transit routes for the signed-in driver and publishes them through a LiveData of State
 * objects. Both loaders post a LoadingState and call ApiRequest with the stored token and the
 * caller's query parameters. They then post either a LoadedState wrapping the returned route list
 * or an ErrorState from the shared error consumer. The two loaders differ only in which ApiRequest
 * method they call, and the last subscription is kept so onCleared can dispose it.
 */
package route.genie.navigator.ViewModel;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.Map;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

public class TransitViewModel extends BaseViewModel {
    private final String TAG = "APP_TransitViewModel";

    private final MutableLiveData<State> liveData;
    private final ApiRequest apiRequest;
    /**
     * Replaced on every load, so after two quick calls only the second subscription is disposed in
     * onCleared.
     */
    private Disposable disposable;

    private final Consumer<Throwable> throwableConsumer;
    private ErrorConverter errorConverter;

    public TransitViewModel(Application application) {
        super(application);
        liveData = new MutableLiveData<>();
        // Turns a failure into an ErrorState. HTTP errors go through ErrorConverter with their
        // body text, and non-HTTP failures show the lost_internet string. An unreadable or null
        // body falls back to the throwable's message.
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

    public void getTransitRoutes(Map<String, String> requestParams) {
        liveData.setValue(new LoadingState());
        // requestParams is passed straight through; this class adds nothing to it.
        disposable = apiRequest.requestDispatchingDriver(SharedPreferencesManager.getInstance().getToken(), requestParams)
                .subscribe(transitRouteList -> {
                    Log.w(TAG, new Gson().toJson(transitRouteList));
                    // setValue is used here, which LiveData only accepts on the main thread, so
                    // this callback depends on the observable delivering there.
                    liveData.setValue(new LoadedState<>(transitRouteList));
                }, throwableConsumer);
    }

    public void getTransitRoutesFuture(Map<String, String> requestParams) {
        liveData.setValue(new LoadingState());
        // Same flow as getTransitRoutes but through requestDispatchingDriverFuture. Both methods
        // share one LiveData, so an observer cannot tell from the state alone which call produced
        // it.
        disposable = apiRequest.requestDispatchingDriverFuture(SharedPreferencesManager.getInstance().getToken(), requestParams)
                .subscribe(transitRouteList -> {
                    Log.w(TAG, new Gson().toJson(transitRouteList));
                    liveData.setValue(new LoadedState<>(transitRouteList));
                }, throwableConsumer);
    }
}
