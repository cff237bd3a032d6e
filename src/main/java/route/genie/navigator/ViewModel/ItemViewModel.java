/*
 * Fetches route items for a caller-supplied query map using the saved token. It publishes
 * LoadingState, then either LoadedState with the items or an ErrorState. The map is passed to the
 * request as given, and the single disposable is released in onCleared.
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

public class ItemViewModel extends BaseViewModel {
    private final String TAG = "APP_ItemVM";
    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    private final ApiRequest apiRequest;
    /**
     * Each getRouteItems call replaces this, so onCleared disposes only the latest request.
     */
    private Disposable disposable;
    private ErrorConverter errorConverter;


    public ItemViewModel(@NonNull Application application) {
        super(application);
        apiRequest = new ApiRequest(getApplication());
        errorConverter = new ErrorConverter();
    }

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    /**
     * Maps a failure to an ErrorState. An HttpException's error body is read and converted by
     * errorConverter, and any other throwable fails the cast and shows the lost_internet string.
     * An IOException or NullPointerException during that falls back to the throwable's message.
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

    public void getRouteItems(Map<String, String> setRequestParams){
        // LoadingState comes first; the subscription's callbacks later replace it with LoadedState
        // or ErrorState through setValue, which must run on the main thread.
        liveData.setValue(new LoadingState());
        disposable = apiRequest.requestGetRouteItems(SharedPreferencesManager.getInstance().getToken(),
                setRequestParams).subscribe(items -> {
                    Log.w(TAG, new Gson().toJson(items));
                    liveData.setValue(new LoadedState<>(items));
        }, throwableConsumer);
    }

}
