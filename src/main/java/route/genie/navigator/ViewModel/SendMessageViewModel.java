/*
 * Sends one Message to the server and reports Loading, Loaded (carrying the server response) or
 * Error states through a LiveData observed by the UI. The shared throwableConsumer maps HTTP
 * errors through ErrorConverter and any non-HTTP throwable to the lost_internet string. onCleared
 * disposes a pending request.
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
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.Message.Message;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

public class SendMessageViewModel extends BaseViewModel {
    private final String TAG = "APP_SendMessageVM";
    private final MutableLiveData<State> liveData;
    private final ApiRequest apiRequest;
    private final Consumer<Throwable> throwableConsumer;
    private Disposable disposable;
    private ErrorConverter errorConverter;


    public SendMessageViewModel(Application application) {
        super(application);
        this.liveData = new MutableLiveData<>();

        // The cast decides the path: only an HttpException gets its error body read and converted,
        // and any other throwable falls to the ClassCastException branch. errorConverter is read
        // when an error arrives, after the constructor has set it.
        throwableConsumer = throwable -> {
            Log.w(TAG, throwable.getMessage()+"");

            try {
                HttpException httpException = (HttpException) throwable;
                String errorJson = httpException.response().errorBody().string();
                Log.w(TAG, errorJson);
                liveData.setValue(new ErrorState(errorConverter.getError(httpException,errorJson)));
            }
            catch (ClassCastException e){
                e.printStackTrace();
                liveData.setValue(new ErrorState(getContext().getResources().getString(R.string.lost_internet)));
            }
            catch (IOException e) {
                e.printStackTrace();
                liveData.setValue(new ErrorState(throwable.getMessage()));
            } catch (NullPointerException e){
                e.printStackTrace();
                liveData.setValue(new ErrorState(throwable.getMessage()));

            }
            throwable.fillInStackTrace();

        };

        this.apiRequest = new ApiRequest(getApplication());
        this.errorConverter = new ErrorConverter();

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
     * Posts LoadingState before subscribing so observers see it first, and the response is wrapped
     * unchanged in LoadedState. A new call replaces the held disposable.
     */
    public void sendMessage(Message message) {
        liveData.setValue(new LoadingState());

        disposable = apiRequest.requestSendMessage(SharedPreferencesManager.getInstance().getToken(), message)
                .subscribe(response -> {
                    Log.w(TAG, new Gson().toJson(response));
                    // LiveData.setValue must run on the main thread, so this relies on the request
                    // observable delivering its result there.
                    liveData.setValue(new LoadedState<>(response));
                }, throwableConsumer);
    }


}
