/*
 * Lists pre-assigned orders page by page and lets one be declined. Listing publishes LoadingState,
 * then LoadedState with the orders. Declining sends a "view" status with accept false, stores the
 * returned order in OrdersSingleton, posts a "resume" event on the default EventBus and publishes
 * the order. Paging parameters live in requestParams, which start at limit 10 and offset 0 and are
 * changed through setRequestParam. Failures go through one shared handler into ErrorState.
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
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Order.OrderRequest;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

public class PreAssignedOrdersViewModel extends BaseViewModel {

    private final String TAG = "APP_PreAssignedOrderVM";

    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    private final ApiRequest apiRequest;
    private Disposable disposable;
    private ErrorConverter errorConverter;
    private final Map<String, String> requestParams;

    public PreAssignedOrdersViewModel(@NonNull Application application) {
        super(application);

        apiRequest = new ApiRequest(getApplication());
        errorConverter = new ErrorConverter();

        requestParams = new HashMap<>();

        // Default paging query of ten items from offset zero. For example,
        // setRequestParam("offset", "10") replaces "0", since the map keeps one value per key.
        requestParams.put("limit", "10");
        requestParams.put("offset", "0");

    }

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    public void setRequestParam(String key, String value) {
        requestParams.put(key, value);
    }

    /**
     * Returns the map itself, not a copy; passing it to getPreAssignedOrders sends the current
     * paging values.
     */
    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Sends the given queryMap unchanged; the stored paging values apply only if the caller passes
     * getRequestParams().
     */
    public void getPreAssignedOrders(Map<String, String> queryMap) {
        liveData.setValue(new LoadingState());
        disposable = apiRequest.requestPreAssignedOrder(SharedPreferencesManager.getInstance().getToken(), queryMap)
                .subscribe(preAssignedOrders -> {
                    Log.w(TAG, new Gson().toJson(preAssignedOrders));
                    liveData.setValue(new LoadedState<>(preAssignedOrders));
                }, throwableConsumer);
    }

    public void declinePreAssignedOrder(Order order) {
        liveData.setValue(new LoadingState());
        disposable = apiRequest.requestDeclinePreAssignedOrder(
                SharedPreferencesManager.getInstance().getToken(),
                OrderRequest.newBuilder()
                        .setOrder(order.getId())
                        .setStatus("view")
                        .setAccept(false)
                        .build())
                .subscribe(orderResponse -> {
                    Log.w(TAG, new Gson().toJson(orderResponse));
                    // The order is stored before the "resume" event is posted, so subscribers that
                    // read OrdersSingleton in response see the returned order.
                    OrdersSingleton.getInstance().setOrder(orderResponse);
                    EventBus.getDefault().post("resume");
                    liveData.setValue(new LoadedState<>(orderResponse));
                }, throwableConsumer);
    }

    /**
     * HTTP failures become messages from ErrorConverter; any other throwable fails the cast and
     * shows the lost_internet string.
     */
    private final Consumer<Throwable> throwableConsumer = throwable -> {
        Log.w(TAG, throwable.getMessage() + "");
        try {
            String jsonError = ((HttpException) throwable).response().errorBody().string();
            Log.w(TAG, jsonError);
            liveData.setValue(new ErrorState(errorConverter.getError((HttpException) throwable, jsonError)));
        } catch (ClassCastException e) {
            e.printStackTrace();
            liveData.setValue(new ErrorState(getContext().getResources().getString(R.string.lost_internet)));
        } catch (IOException e) {
            // The error body could not be read here, or was null in the next catch; both fall back
            // to the throwable's message.
            e.printStackTrace();
            liveData.setValue(new ErrorState(throwable.getMessage()));
        } catch (NullPointerException e) {
            e.printStackTrace();
            liveData.setValue(new ErrorState(throwable.getMessage()));
        }
        throwable.fillInStackTrace();
    };
}
