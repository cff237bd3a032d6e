/*
 * Loads the driver's order history using a query map that starts as history_only 1, limit 10 and
 * offset 0. That map is requested once as soon as the view model is built. Callers change the same
 * map through setRequestParam and pass it back to getHistoryOrders. Results and failures reach
 * liveData as LoadedState or ErrorState, and onCleared disposes the latest subscription.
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

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

public class HistoryOrdersViewModel extends BaseViewModel {
    private final String TAG = "APP_HistoryOrdersVM";
    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    private final ApiRequest apiRequest;
    /**
     * One mutable map is shared by the constructor request, setRequestParam and getRequestParams.
     * getRequestParams returns this same instance, so edits made through it also shape later
     * requests.
     */
    private final Map<String, String> requestParams ;
    private Disposable disposable;
    private ErrorConverter errorConverter;




    public HistoryOrdersViewModel(@NonNull Application application) {
        super(application);
        apiRequest = new ApiRequest(getApplication());
        errorConverter = new ErrorConverter();
        requestParams = new HashMap<>();
        requestParams.put("history_only", "1");
        requestParams.put("limit", "10");
        requestParams.put("offset", "0");
        // The first request starts inside the constructor, so LoadingState is already on liveData
        // before any observer attaches. LiveData hands the latest value to an observer when it
        // becomes active.
        getHistoryOrders(requestParams);
    }

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    public void setRequestParam(String param, String text) {
        // put replaces an existing key, so setRequestParam("offset", "10") changes only offset and
        // leaves history_only and limit as they were.
        requestParams.put(param,text);
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    /**
     * HTTP error bodies are converted by errorConverter, and non-HTTP throwables show
     * lost_internet. An IOException or NullPointerException while reading falls back to the
     * throwable's message.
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

    public void getHistoryOrders(Map<String, String> request) {

        liveData.setValue(new LoadingState());

        disposable = apiRequest
                .requestHistoryOrders(SharedPreferencesManager.getInstance().getToken(), request)
                .subscribe(orderResponses -> {
                            Log.w(TAG, new Gson().toJson(orderResponses));
                            liveData.setValue(new LoadedState<>(orderResponses));
                            }, throwableConsumer);

    }
}
