/*
 * Sends a dispatch request that assigns one order to the route id saved in
 * SharedPreferencesManager, and reports progress through liveData. The observer sees LoadingState
 * first, then either LoadedState with the server response or an ErrorState. The request token also
 * comes from SharedPreferencesManager, and the subscription is kept so onCleared can stop it.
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
import route.genie.navigator.Model.Order.OrderRequest;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

public class DispatchOrderViewModel extends BaseViewModel {
    private final String TAG = "APP_DispatchOrderVM";
    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    private final ApiRequest apiRequest;
    /**
     * Replaced on each dispatchOrder call, so only the latest subscription is disposed in
     * onCleared.
     */
    private Disposable disposable;
    private ErrorConverter errorConverter;


    public DispatchOrderViewModel(@NonNull Application application) {
        super(application);
        apiRequest = new ApiRequest(getApplication());
        errorConverter = new ErrorConverter();
    }

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    /**
     * Turns a failure into an ErrorState. HTTP errors have their body read and converted by
     * errorConverter. Non-HTTP throwables fail the cast and show the lost_internet string. An
     * IOException or NullPointerException while reading falls back to the throwable's message.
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

    public void dispatchOrder(Order order){


        // LoadingState is set before subscribing, so the observer sees it ahead of the result or
        // the error.
        liveData.setValue(new LoadingState());
        disposable = apiRequest.
                requestDispatchOrder(SharedPreferencesManager
                        .getInstance()
                        .getToken(), OrderRequest.newBuilder()
                        .setAssigning_route(SharedPreferencesManager.getInstance().getRouteId())
                        .setOrder(order.getId())
                        .build()).subscribe(orderResponse -> {
                    Log.w(TAG, new Gson().toJson(orderResponse));
                    liveData.setValue(new LoadedState<>(orderResponse));
                            }, throwableConsumer);

    }
}
