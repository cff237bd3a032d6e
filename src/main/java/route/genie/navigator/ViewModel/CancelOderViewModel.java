/*
 * Sends a cancel request for an order and reports whether the server accepted it. cancelOrder
 * publishes LoadingState, then posts the order request, the extra query options and the stored
 * token through ApiRequest. On an accepted status it removes the order from the shared
 * OrdersSingleton, broadcasts two EventBus refresh strings, and publishes a CancelStatus.
 * Otherwise it publishes a CancelNotApprovedStatus. Failures become an ErrorState through
 * throwableConsumer.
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

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.Order.OrderRequest;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;
import route.genie.navigator.Status.CancelNotApprovedStatus;
import route.genie.navigator.Status.CancelStatus;

public class CancelOderViewModel extends BaseViewModel {
    private final String TAG = "APP_PreAssignedOrderVM";

    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    private Disposable disposable;
    /**
     * Error mapping: the HTTP error body goes through errorConverter, a non-HTTP throwable gets
     * the lost_internet text, and an unreadable or missing body gets the throwable's message.
     */
    private final Consumer<Throwable> throwableConsumer = throwable -> {
        Log.w(TAG, throwable.getMessage() + "");
        try {
            HttpException error = (HttpException) throwable;
            String err = error.response().errorBody().string();
            Log.w(TAG, err);
            liveData.setValue(new ErrorState(this.errorConverter.getError(error, err)));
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

    private final ApiRequest apiRequest;
    private ErrorConverter errorConverter;

    public CancelOderViewModel(Application context) {
        super(context);
        apiRequest = new ApiRequest(getApplication());
        errorConverter = new ErrorConverter();
    }

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Only the subscription from the most recent cancelOrder call is held here and disposed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void cancelOrder(OrderRequest orderRequest, Map<String, String> options) {
        // Set before the request, so the screen can show progress until the success or error value
        // replaces it.
        liveData.setValue(new LoadingState());
        disposable = apiRequest.requestCancelOrder(SharedPreferencesManager.getInstance().getToken(), orderRequest, options)
                .subscribe(cancelOrderResponse -> {
                    Log.w(TAG, new Gson().toJson(cancelOrderResponse));
                    // statuses 8 and 9 mean the cancellation was accepted
                    if (cancelOrderResponse.getOrder().getStatus() == 8 || cancelOrderResponse.getOrder().getStatus() == 9) {
                        // The order is removed before the two broadcasts, so a subscriber that
                        // refreshes on "update_processes" or "update_event" no longer sees it.
                        OrdersSingleton.getInstance().removeOrder(cancelOrderResponse.getOrder());
                        EventBus.getDefault().post("update_processes");
                        EventBus.getDefault().post("update_event");
                        // Both outcomes arrive as LoadedState, so observers tell them apart by the
                        // payload type, CancelStatus or CancelNotApprovedStatus.
                        liveData.setValue(new LoadedState<>(new CancelStatus(cancelOrderResponse)));
                    } else {
                        liveData.setValue(new LoadedState<>(new CancelNotApprovedStatus(cancelOrderResponse)));
                    }

                }, throwableConsumer);
    }
}
