/*
 * Fetches the list of new visits as soon as the ViewModel is created and exposes the result as a
 * State stream. The query parameters live in a map that the constructor seeds: new_visits true,
 * limit 100 and offset 0. The constructor then immediately calls getVisits with that map. Callers
 * can change the map through setRequestParam and call getVisits again, for example to page with a
 * new offset. Each call moves liveData through LoadingState to LoadedState or ErrorState.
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

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

public class NewVisitViewModel extends BaseViewModel {

    private final String TAG = "APP_NewVisitVM";

    /**
     * LiveData keeps its last value, so an observer attached after the constructor's request still
     * receives the current loading, loaded or error state.
     */
    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    private final ApiRequest apiRequest;
    /**
     * Overwritten by every getVisits call. Only the newest subscription is disposed in onCleared.
     */
    private Disposable disposable;

    private ErrorConverter errorConverter;

    /**
     * Query parameters kept across calls. Putting an existing key such as offset replaces its old
     * value.
     */
    private final Map<String, String> requestParams;

    public NewVisitViewModel(Application app) {
        super(app);

        apiRequest = new ApiRequest(getApplication());
        errorConverter = new ErrorConverter();

        requestParams = new HashMap<>();

        setRequestParam("new_visits", String.valueOf(true));

        setRequestParam("limit", String.valueOf(100));
        setRequestParam("offset", String.valueOf(0));

        Log.w(TAG, getRequestParams().toString());
        // throwableConsumer is already set here, because Java runs field initializers before the
        // constructor body that follows super().
        getVisits(getRequestParams());
    }

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    public void setRequestParam(String key, String value) {
        requestParams.put(key, value);
    }

    /**
     * Returns the map itself, not a copy. Changes made by callers affect the next getVisits call
     * that passes it.
     */
    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }

    /**
     * Casts to HttpException to read the server's error body. Any other throwable shows the
     * lost_internet string. A failed body read or a null body falls back to the throwable's
     * message.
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

    public void getVisits(Map<String, String> params) {
        // The params argument is used as given. It need not be the stored map, so a caller can
        // query without changing requestParams.
        liveData.setValue(new LoadingState());

        disposable = apiRequest.requestGetVisits(SharedPreferencesManager.getInstance().getToken(), params)
                .subscribe(visitResponse -> {
                    Log.w(TAG, new Gson().toJson(visitResponse));
                    liveData.setValue(new LoadedState<>(visitResponse));
                }, throwableConsumer);
    }
}
