/*
 * Loads future orders for a FutureOrderRequest and publishes them through liveData. The response
 * list is handled according to the request's will-calls flag. Will-call results are each marked as
 * will-call, while other non-empty results are added to OrdersSingleton. In both cases the same
 * list is then published as LoadedState, errors go through throwableConsumer to an ErrorState, and
 * onCleared disposes the subscription.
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
import route.genie.navigator.Model.Order.FutureOrderRequest;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

public class FutureOrdersViewModel extends BaseViewModel {
    private final String TAG = "APP_FutureOrderVM";
    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    private final ApiRequest apiRequest;
    /**
     * Only the latest getFutureOrders subscription is kept here and disposed in onCleared.
     */
    private Disposable disposable;
    private ErrorConverter errorConverter;


    public FutureOrdersViewModel(@NonNull Application application) {
        super(application);
        apiRequest = new ApiRequest(getApplication());
        errorConverter = new ErrorConverter();
    }

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    /**
     * Converts a failure to an ErrorState. An HTTP error body is converted via errorConverter, and
     * non-HTTP throwables give the lost_internet string. If reading the body throws IOException or
     * NullPointerException, the throwable's own message is used.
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


    public void getFutureOrders(FutureOrderRequest request){

        liveData.setValue(new LoadingState());

        disposable = apiRequest
                .requestFutureOrders(
                        SharedPreferencesManager.getInstance().getToken(),
                        request).subscribe(orderResponses -> {
                    Log.w(TAG, new Gson().toJson(orderResponses));
                    // Will-call results are flagged in place and never added to OrdersSingleton.
                    // For example, a will-calls request returning three orders marks all three and
                    // leaves the singleton unchanged.
                    if (request.isWill_calls()){
                        for (int i = 0; i< orderResponses.size(); i++) {
                            orderResponses.get(i).setWillCall(true);
                        }
                    } else {
                        // An empty list is not added to the singleton but is still published
                        // below.
                        if (!orderResponses.isEmpty()) {
                            OrdersSingleton.getInstance().addOrders(orderResponses);
                        }
                    }
                    liveData.setValue(new LoadedState<>(orderResponses));
                }, throwableConsumer);

    }
}
