/*
 * Asks the server for the driver's next transit point and, when the answer names a vehicle,
 * prepares the WebSocket connection for it. getTransitNextPoint subscribes to ApiRequest with the
 * stored token. On success it may update SharedPreferencesManager, the socket manager singleton
 * and the EventBus, then publishes LoadedState with the response. Failures go through
 * throwableConsumer into an ErrorState. No LoadingState is published first, so observers see only
 * the outcome.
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

import org.greenrobot.eventbus.EventBus;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.State;
import route.genie.navigator.WebSocket.WebSocketDriverManagerImpl;

public class TransitNextPointViewModel extends BaseViewModel {

    private final String TAG = "APP_TransitNextPointVM";

    private final MutableLiveData<State> liveData = new MutableLiveData<>();

    private final ApiRequest apiRequest;

    private ErrorConverter errorConverter;

    /**
     * Uses the same mapping as the other view models here. HTTP errors go through ErrorConverter
     * with the body text, and other throwable types show lost_internet. Body-read failures and
     * null responses or bodies show the throwable's message.
     */
    private final Consumer<Throwable> throwableConsumer = throwable -> {
        Log.w(TAG, throwable.getMessage() + "");
        ResponseBody responseBody;
        String errorString;
        try {
            HttpException httpException = (HttpException) throwable;
            responseBody = httpException.response().errorBody();
            errorString = responseBody.string();
            Log.w(TAG, errorString);
            liveData.setValue(new ErrorState(errorConverter.getError(httpException, errorString)));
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

    private Disposable disposable;

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    public TransitNextPointViewModel(@NonNull Application application) {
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

    public void getTransitNextPoint() {
        disposable = apiRequest.requestTransitNextPoint(SharedPreferencesManager.getInstance().getToken()).subscribe(
                data -> {
                    Log.w(TAG, new Gson().toJson(data));
                    // A missing vehicle, or one whose id is 0, skips the socket setup, but
                    // LoadedState is still published with the response. The test reads getId,
                    // while the value stored is getVehicle_id.
                    if (data.getVehicle() != null && data.getVehicle().getId() != 0) {
                        SharedPreferencesManager.getInstance().setVehicleIdSelected(data.getVehicle().getVehicle_id());
                        // Runs after the vehicle ID is stored. The event posted next is a plain
                        // String, so every String subscriber receives it and must compare its
                        // text.
                        WebSocketDriverManagerImpl.getInstance().createPreInitData();
                        EventBus.getDefault().post("try_to_connect_websocket");
                    }
                    liveData.setValue(new LoadedState<>(data));
                },
                throwableConsumer
        );
    }
}
