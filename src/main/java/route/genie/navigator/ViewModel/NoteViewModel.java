/*
 * Fetches notes with the stored token and exposes the result as a State stream. A mutable
 * parameter map is kept for callers to fill through setRequestParam and read back with
 * getRequestParams. Unlike the visit screen, nothing is requested at construction, so liveData
 * stays null until getNotes is called. Each getNotes call posts LoadingState, then LoadedState
 * with the returned list or an ErrorState built by throwableConsumer.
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

public class NoteViewModel extends BaseViewModel {

    private final String TAG = "APP_NoteViewModel";

    /**
     * Null until the first getNotes call, because the constructor starts no request.
     */
    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    private final ApiRequest apiRequest;
    /**
     * Replaced by each getNotes call, so onCleared disposes only the latest request.
     */
    private Disposable disposable;

    private ErrorConverter errorConverter;

    private final Map<String, String> requestParams;

    public NoteViewModel(Application app) {
        super(app);

        apiRequest = new ApiRequest(getApplication());
        errorConverter = new ErrorConverter();

        // Starts empty. getNotes receives its params from the caller, which typically passes this
        // map back after filling it.
        requestParams = new HashMap<>();
    }

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    public void setRequestParam(String key, String value) {
        requestParams.put(key, value);
    }

    /**
     * The live map is returned, not a copy, so edits made through it change later requests.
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
     * An HttpException's body is converted into an error message. Any other throwable shows the
     * lost_internet string. A body read failure or a null body shows the throwable's message.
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

    public void getNotes(Map<String, String> params) {
        liveData.setValue(new LoadingState());

        disposable = apiRequest.requestGetNotes(SharedPreferencesManager.getInstance().getToken(), params)
                .subscribe(list -> {
                    Log.w(TAG, new Gson().toJson(list));
                    // The list is wrapped unchanged. Observers cast the LoadedState payload back
                    // to the type requestGetNotes emits.
                    liveData.setValue(new LoadedState<>(list));
                }, throwableConsumer);
    }
}
