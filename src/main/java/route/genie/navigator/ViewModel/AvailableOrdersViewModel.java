/*
 * A view model that loads the orders open to the current user and submits a choice on one, using
 * the stored token. Both calls post LoadingState first. Listing posts LoadedState, and submitting
 * posts EditState with the returned Order. Failures are mapped to ErrorState by the shared
 * handler.
 */
package route.genie.navigator.ViewModel;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Order.OrderRequest;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.EditState;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

public class AvailableOrdersViewModel extends BaseViewModel {
    private final String TAG = "APP_AvailableOrdersVM";

    private final ApiRequest apiRequest;
    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    /**
     * Both calls replace this reference, so onCleared disposes only the most recent subscription.
     */
    private Disposable disposable;
    private ErrorConverter errorConverter;

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    public AvailableOrdersViewModel(Application application) {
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

    /**
     * Uses the token-only overload of requestAvailableOrder, which returns the order listing.
     */
    public void getAvailableOrders() {
        liveData.setValue(new LoadingState());

        disposable = apiRequest.requestAvailableOrder(SharedPreferencesManager.getInstance().getToken())
                .subscribe(avOrder -> {
                    Log.w(TAG, new Gson().toJson(avOrder));
                    liveData.setValue(new LoadedState<>(avOrder));
                }, throwableConsumer);
    }

    /**
     * The overload that takes an OrderRequest submits it; the reply is posted as EditState so
     * observers can tell it from the listing result.
     */
    public void availableOrder(OrderRequest orderRequest) {
        liveData.setValue(new LoadingState());

        disposable = apiRequest.requestAvailableOrder(SharedPreferencesManager.getInstance().getToken(), orderRequest)
                .subscribe(avOrder -> {
                    Log.w(TAG, new Gson().toJson(avOrder));
                    liveData.setValue(new EditState<Order>(avOrder));
                }, throwableConsumer);
    }


    /**
     * HTTP errors post the converted error body, and any other throwable fails the cast and posts
     * the lost-internet string. A failed or missing body read posts the throwable's message.
     */
    private final Consumer<Throwable> throwableConsumer = throwable -> {

        Log.w(TAG, "" + throwable.getMessage());

        try {
            retrofit2.HttpException e = (retrofit2.HttpException) throwable;
            String error = e.response().errorBody().string();
            Log.w(TAG, error);

            liveData.setValue(new ErrorState(errorConverter.getError(e, error)));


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


}
