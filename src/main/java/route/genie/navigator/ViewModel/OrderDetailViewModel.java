/*
 * Supplies an order for a voucher-photo screen and fetches a fresh copy from the server only when
 * the local one lacks the photo URL. getOrderLogic picks the pickup or drop-off voucher fields
 * from the signature type. It publishes the given order directly if the URL is present, and
 * otherwise calls getOrder. getOrder and request post LoadingState, then LoadedState with the
 * fetched order or an ErrorState through throwableConsumer.
 */
package route.genie.navigator.ViewModel;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.AppConstants;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

public class OrderDetailViewModel extends BaseViewModel {

    private final String TAG = "APP_OrderDetailVM";

    /**
     * Carries either the passed-in order or the server copy, both wrapped in LoadedState, so
     * observers handle both the same way.
     */
    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    private final ApiRequest apiRequest;
    /**
     * Each getOrder call replaces this reference, so onCleared disposes only the last request.
     */
    private Disposable disposable;

    private ErrorConverter errorConverter;

    public OrderDetailViewModel(Application app) {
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
     * A non-HTTP throwable fails the cast and shows the lost_internet string. An HTTP error is
     * converted from its body, falling back to the throwable's message if the body is missing or
     * cannot be read.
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

    public void getOrderLogic(Order order, AppConstants.SignatureType type) {
        // FILE_VOUCHER_AT_PU selects the pickup fields. Every other signature type goes to the
        // drop-off branch.
        if (type == AppConstants.SignatureType.FILE_VOUCHER_AT_PU) {
            // If the order has no pickup voucher photo, nothing is posted and liveData keeps its
            // previous value.
            if (order.isHas_voucher_photo_at_pu()) {
                if (order.getOptions().getVoucher_photo_at_pu_url() != null) {
                    // Example: has_voucher_photo_at_pu is true and the URL is set, so the order is
                    // shown without a request. With the URL null, getOrder fetches it.
                    liveData.setValue(new LoadedState<>(order));
                } else
                    getOrder(order);
            }
        } else {
            // Same rule for drop-off. An order without a drop-off voucher photo leaves liveData
            // unchanged.
            if (order.isHas_voucher_photo_at_do()) {
                if (order.getOptions().getVoucher_photo_at_do_url() != null) {
                    liveData.setValue(new LoadedState<>(order));
                } else
                    getOrder(order);
            }
        }
    }

    public void getOrder(Order order) {
        // LoadingState is set here rather than in request, so getOrderLogic's direct LoadedState
        // path never shows a loading state.
        liveData.setValue(new LoadingState());

        request(order.getId());
    }

    private void request(Integer orderId) {
        // Only the order id is sent. The response replaces the caller's order object in what
        // observers receive.
        disposable = apiRequest.requestGetOrder(SharedPreferencesManager.getInstance().getToken(), orderId)
                .subscribe(response -> {
                    Log.w(TAG, new Gson().toJson(response));
                    liveData.setValue(new LoadedState<>(response));
                }, throwableConsumer);
    }
}
