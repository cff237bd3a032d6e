/*
 * Asks the server to start the driver's route now, for the route id saved in
 * SharedPreferencesManager. The route response is published through liveData after the caller's
 * order is attached to it. States go from LoadingState to either LoadedState or, through
 * throwableConsumer, ErrorState, and onCleared disposes the pending subscription.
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

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Route.RouteRequest;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

public class DriverGoNowViewModel extends BaseViewModel {
    private final String TAG = "APP_DriverGoNowVM";
    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    private final ApiRequest apiRequest;
    /**
     * Holds only the latest goNow subscription, for disposal in onCleared.
     */
    private Disposable disposable;
    private ErrorConverter errorConverter;



    public DriverGoNowViewModel(@NonNull Application application) {
        super(application);
        apiRequest = new ApiRequest(getApplication());
        errorConverter = new ErrorConverter();
    }

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    /**
     * HttpException bodies are read and passed to errorConverter for the message. Other throwables
     * show lost_internet. An IOException or NullPointerException raised along the way falls back
     * to throwable.getMessage().
     */
    private final Consumer<Throwable> throwableConsumer = throwable -> {
        Log.w(TAG, throwable.getMessage() + "");
        try {

            HttpException error = (HttpException) throwable;
            String bodyString = error.response().errorBody().string();
            Log.w(TAG, bodyString);
            liveData.setValue(new ErrorState(errorConverter.getError(error, bodyString)));
        }catch (ClassCastException e) {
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


    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void goNow(Order order){
        liveData.setValue(new LoadingState());
        // The request carries only the route id; the order is not sent and is used only on the
        // response side.
        RouteRequest routeRequest = new RouteRequest();
        routeRequest.setRoute(SharedPreferencesManager.getInstance().getRouteId());
        disposable = apiRequest.requestDriverGoNow(SharedPreferencesManager.getInstance().getToken(), routeRequest)
                .subscribe(routeResponse -> {
                    Log.w(TAG, new Gson().toJson(routeResponse));
                            // The order is set on the response before publishing, so the observer
                            // receives the route response and its order together in one
                            // LoadedState.
                            routeResponse.setOrder(order);
                    liveData.setValue(new LoadedState<>(routeResponse));
                }, throwableConsumer);
    }
}
