/*
 * Sends a combined status update for an order that belongs to a multi-load and publishes the
 * result. A caller either passes an Order, whose id and multi-load id are copied into a
 * MultiLoadRequest, or passes a ready MultiLoadRequest. Both paths end in the same request method.
 * It sets LoadingState, calls the API with the stored token and the extra query params, and then
 * posts LoadedState with the returned order or an ErrorState from throwableConsumer.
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
import route.genie.navigator.Model.MultiLoad.MultiLoadRequest;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

public class MultiUpdateOrderStatusViewModel extends BaseViewModel {

    private final String TAG = "APP_MultiUpdateOrderSVM";

    /**
     * Observed by the screen. It moves through LoadingState and then LoadedState or ErrorState for
     * each update.
     */
    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    private final ApiRequest apiRequest;
    /**
     * Replaced on every update, so onCleared disposes only the most recent request.
     */
    private Disposable disposable;

    private ErrorConverter errorConverter;

    public MultiUpdateOrderStatusViewModel(Application app) {
        super(app);

        apiRequest = new ApiRequest(getApplication());
        errorConverter = new ErrorConverter();
    }

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }

    /**
     * Non-HTTP failures reach the ClassCastException branch and show the lost_internet string. An
     * HTTP error with no readable body falls back to the throwable's message.
     */
    private final Consumer<Throwable> throwableConsumer = throwable -> {
        Log.w(TAG, "" + throwable.getMessage());

        try {
            // конвертируем полученную ошибку и формируем строку для вывода
            HttpException httpException = (HttpException) throwable;
            String errorMessage = httpException.response().errorBody().string();

            Log.w(TAG, errorMessage);

            liveData.setValue(new ErrorState(errorConverter.getError(httpException, errorMessage)));
        } catch (ClassCastException e) {
            e.printStackTrace();

            liveData.setValue(new ErrorState(getContext().getResources().getString(R.string.lost_internet)));

        } catch (IOException e) {
            e.printStackTrace();

            // отображаем ошибку
            liveData.setValue(new ErrorState(throwable.getMessage()));
        } catch (NullPointerException e) {
            e.printStackTrace();

            // отображаем ошибку
            liveData.setValue(new ErrorState(throwable.getMessage()));
        }

        throwable.fillInStackTrace();
    };


    //=============================== ЗАПРОСЫ ===============================

    public void multiUpdateOrderStatus(Order order, Map<String, String> params) {
        // order.getMultiload() must be non-null. Otherwise a NullPointerException is thrown here,
        // before any request, and is not routed through throwableConsumer.
        MultiLoadRequest multiLoadRequest = MultiLoadRequest.newBuilder()
                .setOrder(order.getId())
                .setMultiLoad(order.getMultiload().getId())
                .build();

        multiUpdateOrderStatus(multiLoadRequest, params);
    }

    public void multiUpdateOrderStatus(MultiLoadRequest multiLoadRequest, Map<String, String> params) {
        // The loading state is set before logging and before the request is built, so the UI shows
        // progress even when the request object is serialized first.
        liveData.setValue(new LoadingState());

        Log.w(TAG, new Gson().toJson(multiLoadRequest));

        disposable = apiRequest.requestMultiUpdateOrderStatus(SharedPreferencesManager.getInstance().getToken(), multiLoadRequest, params)
                .subscribe(order -> {
                    Log.w(TAG, new Gson().toJson(order));
                    // The payload is whatever requestMultiUpdateOrderStatus emits, named order
                    // here. Observers cast it back from LoadedState.
                    liveData.setValue(new LoadedState<>(order));
                }, throwableConsumer);
    }
}
