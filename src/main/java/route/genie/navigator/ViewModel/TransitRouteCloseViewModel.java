/*
 * Closes a transit route on the server and keeps local state in step with the result.
 * closeTransitRoute publishes LoadingState and subscribes with the route ID. On success it may
 * clear the stored transit route, then posts the response on the EventBus and publishes
 * LoadedState with it. Failures go through throwableConsumer into an ErrorState, and onCleared
 * cancels the latest subscription.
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

import org.greenrobot.eventbus.EventBus;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.AppConstants;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.Transit.TransitRoute;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

public class TransitRouteCloseViewModel extends BaseViewModel {

    private final String TAG = "APP_TRouteCloseVM";

    private final MutableLiveData<State> liveData = new MutableLiveData<>();

    private final ApiRequest apiRequest;

    private ErrorConverter errorConverter;

    /**
     * An HttpException gives ErrorConverter's message, built from the exception and the error body
     * text. Another throwable type gives lost_internet. If reading the body fails, or the response
     * or body is null, the throwable's message is used.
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
     * Replaced on every closeTransitRoute call, so only the newest close request is disposed in
     * onCleared.
     */
    private Disposable disposable;

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    public TransitRouteCloseViewModel(@NonNull Application application) {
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

    public void closeTransitRoute(TransitRoute transitRoute) {
        // LoadingState is published before the request goes out. The route must be non-null,
        // because its ID is read directly.
        liveData.setValue(new LoadingState());
        disposable = apiRequest.requestCloseTransitRoute(SharedPreferencesManager.getInstance().getToken(), transitRoute.getId()).subscribe(
                data -> {
                    Log.w(TAG, new Gson().toJson(data));
                    // Remove the stored transit_route if it matches this route and is exited or completed
                    if ( SharedPreferencesManager.getInstance().getTransitRoute() != null
                            && SharedPreferencesManager.getInstance().getTransitRoute().getId() == data.getId()
                            && (data.getStatus() == AppConstants.TransitRouteStatus.STATUS_EXIT.getValue()
                                || data.getStatus() == AppConstants.TransitRouteStatus.STATUS_COMPLETED.getValue()) ){
                        // For example, a stored route with id 5 and a response with id 5 and
                        // status completed is removed. A response with id 7, or with id 5 and any
                        // other status, leaves it in place. Removal goes by the literal key, which
                        // must match the key the route was stored under.
                        SharedPreferencesManager.getInstance().remove("TRANSIT_ROUTE");
                    }
                    // Post the closed route on the EventBus
                    EventBus.getDefault().post(data);
                    // Send Data to Screen
                    liveData.setValue(new LoadedState<>(data));
                },
                throwableConsumer
        );
    }
}
