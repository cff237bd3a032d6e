/*
 * Loads the full details of one transit route, saves them as the current route and reports them
 * through one LiveData of State objects. getTransitRouteDetail publishes LoadingState and
 * subscribes with the stored token and the route ID. On success it stores the response in
 * SharedPreferencesManager before publishing LoadedState with it. Failures pass through
 * throwableConsumer into an ErrorState.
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

import okhttp3.ResponseBody;
import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.Transit.TransitRoute;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

public class TransitRouteDetailViewModel extends BaseViewModel {

    private final String TAG = "APP_TRouteDetailVM";

    private final MutableLiveData<State> liveData = new MutableLiveData<>();

    private final ApiRequest apiRequest;

    private ErrorConverter errorConverter;

    /**
     * Turns the failure into one ErrorState. HTTP errors go through ErrorConverter with the body
     * text, any other throwable type shows lost_internet, and an unreadable or null body shows the
     * throwable's message.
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

    /**
     * Holds the latest subscription only; onCleared disposes it if it is still active.
     */
    private Disposable disposable;

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    public TransitRouteDetailViewModel(@NonNull Application application) {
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

    public void getTransitRouteDetail(TransitRoute transitRoute) {
        liveData.setValue(new LoadingState());
        disposable = apiRequest.requestTransitRouteDetail(SharedPreferencesManager.getInstance().getToken(), transitRoute.getId()).subscribe(
                data -> {
                    Log.w(TAG, new Gson().toJson(data));
                    // The stored route is replaced before observers are told, so a screen reacting
                    // to LoadedState reads the new route from preferences. This is the same stored
                    // route that TransitRouteCloseViewModel compares by ID and may remove.
                    SharedPreferencesManager.getInstance().setTransitRoute(data);
                    liveData.setValue(new LoadedState<>(data));
                },
                throwableConsumer
        );
    }
}
