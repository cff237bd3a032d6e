/*
 * Loads active orders from the server and reports progress through one LiveData of State objects.
 * getActiveOrders first publishes a loading state, requests orders with the saved token, stores
 * the response in OrdersSingleton, then publishes a result state chosen by its argument and posts
 * EventBus strings for other listeners. Failures go through a shared consumer that turns them into
 * an ErrorState. The last stored subscription is disposed when the ViewModel is cleared.
 */
package route.genie.navigator.ViewModel;

import android.app.Application;
import android.util.Log;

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
import route.genie.navigator.R;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.OrderState;
import route.genie.navigator.State.RefreshState;
import route.genie.navigator.State.State;

public class ActiveOrdersViewModel extends BaseViewModel {

    private final String TAG = "APP_ActiveOrdersVM";
    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    /**
     * Holds only the subscription from the latest getActiveOrders call; each call overwrites it.
     */
    private Disposable disposable;
    private final ApiRequest apiRequest;
    private ErrorConverter errorConverter;

    public ActiveOrdersViewModel(Application application) {
        super(application);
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

    /**
     * state selects the outcome: null gives a LoadedState plus the update_event and
     * update_processes posts, a RefreshState gives a RefreshState plus refresh_orders_status, and
     * an OrderState gives an OrderState with no post. Any other type leaves the LiveData at
     * LoadingState.
     */
    public void getActiveOrders(State state) {
        liveData.setValue(new LoadingState());

        Map<String, Integer> option = new HashMap<>();
        option.put("active_only", 1);

        disposable = apiRequest.requestActiveOrders(SharedPreferencesManager.getInstance().getToken(), option)
                .map(updateOrders -> {
                    // Orders are saved to the singleton before the subscriber runs, so listeners
                    // reacting to the posts already see the new list.
                    OrdersSingleton.getInstance().setOrders(updateOrders);
                    return updateOrders;
                })
                .subscribe(orders -> {
                    Log.w(TAG, new Gson().toJson(orders));
                    if (state == null) {
                        EventBus.getDefault().post("update_event");
                        EventBus.getDefault().post("update_processes");
                        liveData.setValue(new LoadedState<>(orders));
                    } else {
                        if (state instanceof RefreshState) {
                            EventBus.getDefault().post("refresh_orders_status");
                            liveData.setValue(new RefreshState<>(orders));
                        }
                        if (state instanceof OrderState) {
                            liveData.setValue(new OrderState<>(orders));
                        }
                    }
                }, throwableConsumer);
    }

    /**
     * Non-HTTP errors fail the cast and are shown as the lost-internet string, while an HTTP error
     * is converted from its body. If reading the body fails, or the response or body is null, the
     * original error's message is used, falling back to the caught exception's own message.
     */
    private final Consumer<Throwable> throwableConsumer = e -> {
        Log.w(TAG, "" + e.getMessage());
        try {
            HttpException httpException = (HttpException) e;

            String jsonErrorBody = httpException.response().errorBody().string();
            Log.w(TAG, jsonErrorBody);

            liveData.setValue(new ErrorState(errorConverter.getError(httpException, jsonErrorBody)));
        } catch (ClassCastException applicationException) {
            applicationException.printStackTrace();
            liveData.setValue(new ErrorState(getContext().getResources().getString(R.string.lost_internet)));
        } catch (IOException ioException) {
            ioException.printStackTrace();
            liveData.setValue(new ErrorState(e.getMessage() != null ? e.getMessage() : ioException.getMessage()));
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
            liveData.setValue(new ErrorState(e.getMessage() != null ? e.getMessage() : nullPointerException.getMessage()));
        }
        e.fillInStackTrace();
    };

}
