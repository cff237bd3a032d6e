/*
 * Sends order status changes to the server and publishes the updated order through a LiveData of
 * State objects. A caller can pass an Order and a status, which are turned into an OrderRequest,
 * or pass a ready request. Before sending, a request whose status is not "view" may get an
 * attention code added, based on the order cached in OrdersSingleton and two OrdersLogic checks.
 * The result is a LoadedState with the server's order or an ErrorState from the shared error
 * consumer.
 */
package route.genie.navigator.ViewModel;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.DataLogic.OrdersLogic;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Order.OrderRequest;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

public class UpdateStatusOrderViewModel extends BaseViewModel {
    private final String TAG = "APP_UpdateStatusOrderVM";

    private final MutableLiveData<State> liveData;
    private final ApiRequest apiRequest;
    private Disposable disposable;

    private final Consumer<Throwable> throwableConsumer;
    private ErrorConverter errorConverter;

    public UpdateStatusOrderViewModel(Application application) {
        super(application);
        liveData = new MutableLiveData<>();
        // HTTP failures are converted by ErrorConverter from their error body, and other
        // throwables show the lost_internet string. A failed or null body read shows the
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

    public void updateStatusOrder(Order order, String status, Map<String, String> requestParams) {
        // Only the order id and the status are copied into the request; other Order fields are not
        // sent.
        updateStatusOrder(OrderRequest.newBuilder()
                .setOrder(order.getId())
                .setStatus(status)
                .build(), requestParams);
    }

    public void updateStatusOrder(OrderRequest request, Map<String, String> requestParams) {
        liveData.setValue(new LoadingState());
        // The status must not be null, since equals is called on it. Requests with status "view"
        // skip the attention check entirely.
        if(!request.getStatus().equals("view")){
            Order order = OrdersSingleton.getInstance().findOrderById(request.getOrder());
            // If the id is not in OrdersSingleton's cache, the request is sent unchanged.
            if(order != null){
                // Both checks must pass: isSecondCircle, called with null for its two other
                // arguments, must return false, and checkLoadCompleteOutsideRadius must return
                // true.
                if(!OrdersLogic.isSecondCircle(order, null, null)){
                    if(OrdersLogic.checkLoadCompleteOutsideRadius()){
                        // A new list holding the single code 16 is set on the request.
                        List<Integer> new_attentions = new ArrayList<>();
                        new_attentions.add(16);
                        request.setNew_attentions(new_attentions);
                    }
                }
            }
        }
        Log.w(TAG, new Gson().toJson(request));
        // The request is logged as JSON before sending, after any attention has been added.
        disposable = apiRequest.requestUpdateStatusOrder(SharedPreferencesManager.getInstance().getToken(), request, requestParams)
                .subscribe(new Consumer<Order>() {
                    @Override
                    public void accept(Order updatedOrder) throws Exception {
                        Log.w(TAG, new Gson().toJson(updatedOrder));
                        liveData.setValue(new LoadedState<>(updatedOrder));
                    }
                }, throwableConsumer);
    }
}
