/*
 * Loads chat data for the user holding the stored token: the list of staff chat rooms, the list of
 * client chat rooms, or a single thread between one participant and one client participant. Each
 * call publishes LoadingState, sends its request through ApiRequest, logs the reply as JSON and
 * publishes it wrapped in LoadedState. Failures become an ErrorState. All three calls share one
 * LiveData and one disposable, so observers must check the payload to know which call produced a
 * result.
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
import route.genie.navigator.Model.Message.ThreadRequest;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

public class ChatRoomViewModel extends BaseViewModel {
    private final String TAG = "APP_ChatRoomVM";

    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    /**
     * Overwritten by each request method, so onCleared disposes only the subscription started
     * last.
     */
    private Disposable disposable;
    /**
     * An HttpException becomes an errorConverter message built from its body text. A
     * ClassCastException from any other throwable yields the lost_internet text. An IOException or
     * a null response or body yields the throwable's message.
     */
    private final Consumer<Throwable> throwableConsumer = throwable -> {
        Log.w(TAG, throwable.getMessage() + "");
        try {
            HttpException error = (HttpException) throwable;
            String err = error.response().errorBody().string();
            Log.w(TAG, err);
            liveData.setValue(new ErrorState(this.errorConverter.getError(error, err)));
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

    private final ApiRequest apiRequest;
    private ErrorConverter errorConverter;

    public ChatRoomViewModel(Application context) {
        super(context);
        apiRequest = new ApiRequest(getApplication());
        errorConverter = new ErrorConverter();
    }

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * The options map is passed to requestGetChatRooms as is. The loaded payload is the raw
     * response object.
     */
    public void getChatRooms(Map<String, String> options) {
        liveData.setValue(new LoadingState());
        disposable = apiRequest.requestGetChatRooms(SharedPreferencesManager.getInstance().getToken(), options)
                .subscribe(chatRoomResponse -> {
                    Log.w(TAG, new Gson().toJson(chatRoomResponse));
                    liveData.setValue(new LoadedState<>(chatRoomResponse));
                }, throwableConsumer);
    }

    /**
     * Same flow as getChatRooms but calls requestGetClientChatRooms, which takes the same token
     * and options map.
     */
    public void getClientChatRooms(Map<String, String> options) {
        liveData.setValue(new LoadingState());
        disposable = apiRequest.requestGetClientChatRooms(SharedPreferencesManager.getInstance().getToken(), options)
                .subscribe(chatRoomResponse -> {
                    Log.w(TAG, new Gson().toJson(chatRoomResponse));
                    liveData.setValue(new LoadedState<>(chatRoomResponse));
                }, throwableConsumer);
    }

    /**
     * Builds a ThreadRequest with exactly one staff participant id and one client participant id.
     * For example, getThread(12, 40) sends participants [12] and client participants [40], and the
     * request JSON is logged before sending.
     */
    public void getThread(int id, int client_id) {
        liveData.setValue(new LoadingState());
        ThreadRequest request = new ThreadRequest();
        request.getParticipants().add(id);
        request.getClient_participants().add(client_id);
        Log.w(TAG, "request: " + new Gson().toJson(request));
        disposable = apiRequest.requestGeThread(SharedPreferencesManager.getInstance().getToken(), request)
                .subscribe(chatRoom -> {
                    Log.w(TAG, new Gson().toJson(chatRoom));
                    liveData.setValue(new LoadedState<>(chatRoom));
                }, throwableConsumer);
    }
}
