/*
 * Sends a force-complete request for an order and publishes LoadingState, then either LoadedState
 * with the response or an ErrorState via throwableConsumer. Before sending, it consults two
 * OrdersLogic checks and may add an attention entry to the request. The token comes from
 * SharedPreferencesManager, and the subscription is disposed in onCleared.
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
import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.DataLogic.OrdersLogic;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Order.OrderRequest;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

public class ForceCompleteOrderViewModel extends BaseViewModel {
    private final String TAG = "APP_ForceCompleteVM";
    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    private final ApiRequest apiRequest;
    /**
     * Replaced on each forceCompleteOrder call, so onCleared disposes only the latest
     * subscription.
     */
    private Disposable disposable;
    private ErrorConverter errorConverter;


    public ForceCompleteOrderViewModel(@NonNull Application application) {
        super(application);
        apiRequest = new ApiRequest(getApplication());
        errorConverter = new ErrorConverter();
    }

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    /**
     * Uses the same mapping as the sibling view models. HTTP error bodies are converted by
     * errorConverter, and non-HTTP throwables show lost_internet. An IOException or
     * NullPointerException while reading falls back to the throwable's message.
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

    public void forceCompleteOrder(Order order){

        liveData.setValue(new LoadingState());

        OrderRequest orderRequest = OrderRequest.newBuilder()
                .setOrder(order.getId())
                .build();

        // The attention list is attached only when isSecondCircle, called with two null arguments,
        // returns false and checkLoadCompleteOutsideRadius returns true. In every other case the
        // request carries just the order id.
        if (!OrdersLogic.isSecondCircle(order,null,null) &&
                OrdersLogic.checkLoadCompleteOutsideRadius()) {
            // A fresh list holding the single value 16 is set as the request's new_attentions.
            List<Integer> attentionList = new ArrayList<>();
            attentionList.add(16);
            orderRequest.setNew_attentions(attentionList);
        }


        // Logs the final request, including any attention list, before it is sent.
        Log.w(TAG, new Gson().toJson(orderRequest));

        disposable = apiRequest.
                requestForceCompleteOrder(SharedPreferencesManager
                        .getInstance().getToken(), orderRequest).subscribe(orderResponse -> {
                    Log.w(TAG, new Gson().toJson(orderResponse));
                    liveData.setValue(new LoadedState<>(orderResponse));
                                                                        }, throwableConsumer);

    }
}
