/*
 * Asks the server for the orders of one route and reports only whether the request succeeded,
 * through one LiveData of State objects. getTodayOrders publishes LoadingState, then sends the
 * stored token and a RouteRequest built from the route ID. On completion it publishes an empty
 * LoadedState, and failures go through throwableConsumer into an ErrorState. onCleared cancels the
 * stored subscription if it is still active.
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
import route.genie.navigator.Model.Route.RouteRequest;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

/**
 * Requests today's orders for a route; the orders themselves come over the socket, so a success
 * sets an empty LoadedState.
 */
public class TodayOrderViewModel extends BaseViewModel {

    private final String TAG = "APP_TodayOrderVM";

    private final MutableLiveData<State> liveData = new MutableLiveData<>();

    private final ApiRequest apiRequest;

    private ErrorConverter errorConverter;

    /**
     * An HttpException yields ErrorConverter's message for that exception and its error body text.
     * A throwable of any other type fails the cast and shows lost_internet. If reading the body
     * throws IOException, or the response or body is null, the throwable's own message is used
     * instead. Exceptions other than these three are not caught here.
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
     * Overwritten on each getTodayOrders call, so onCleared cancels only the most recent request.
     */
    private Disposable disposable;

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    public TodayOrderViewModel(@NonNull Application application) {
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

    public void getTodayOrders(int routeID) {
        liveData.setValue(new LoadingState());
        // The RouteRequest is built with only the route ID set; the token is read from preferences
        // at call time.
        disposable = apiRequest.requestTodayOrders(SharedPreferencesManager.getInstance().getToken(),
                RouteRequest.newBuilder().setRoute(routeID).build()).subscribe(
                () -> {
                    Log.w(TAG, "request ok!");
                    liveData.setValue(new LoadedState<>());
                },
                throwableConsumer);
    }
}
