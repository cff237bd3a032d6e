/*
 * Loads a list of messages for the screen and marks single messages as read on the server. Both
 * requests use the stored token and report through one liveData. getMessages moves it from
 * LoadingState to LoadedState carrying the response. readMessage reports only failures. Both share
 * throwableConsumer, so a failed read replaces the loaded list state with an ErrorState.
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
import route.genie.navigator.Model.Message.MessageRead;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

public class MessageViewModel extends BaseViewModel {

    private final String TAG = "APP_MessageVM";

    /**
     * Single state stream for both requests. An observer cannot tell which request produced a
     * given ErrorState.
     */
    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    private final ApiRequest apiRequest;
    /**
     * Holds only the newest request. A readMessage call replaces the reference to a getMessages
     * subscription that may still be running, so onCleared can dispose only the later one.
     */
    private Disposable disposable;

    private ErrorConverter errorConverter;

    public MessageViewModel(Application app) {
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
     * An HttpException is converted through ErrorConverter using its error body. A non-HTTP
     * throwable fails the cast and shows the lost_internet text. A read failure or a missing body
     * shows the throwable's message.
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

    public void getMessages(Map<String, String> params) {
        // LoadingState is posted before the request starts, so observers see it even if the
        // request fails at once.
        liveData.setValue(new LoadingState());

        disposable = apiRequest.requestMessages(SharedPreferencesManager.getInstance().getToken(), params)
                .subscribe(response -> {
                    Log.w(TAG, new Gson().toJson(response));
                    // The raw response object is wrapped as-is. Observers must cast LoadedState's
                    // payload to the type requestMessages emits.
                    liveData.setValue(new LoadedState<>(response));
                }, throwableConsumer);
    }

    public void readMessage(MessageRead messageRead) {
        // The success callback takes no value and only logs. liveData is not set to loading or
        // loaded for a read, so the current list state stays on screen.
        disposable = apiRequest.requestReadMessage(SharedPreferencesManager.getInstance().getToken(), messageRead)
                .subscribe(() -> {
                    Log.w(TAG, "read message request ok!");
                }, throwableConsumer);
    }
}
