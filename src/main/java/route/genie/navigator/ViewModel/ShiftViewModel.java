/*
 * Loads a driver's shifts for today, the future or the past and publishes each result as a
 * distinct State on one LiveData. Today's shifts combine the server list with a shift kept in
 * SharedPreferencesManager, and an empty result is reported as NoShiftState. Future and past
 * queries take a parameter map from the caller. The view model also keeps its own requestParams
 * map, which callers can fill through the setters and pass back in. Every load posts LoadingState
 * first and routes failures through throwableConsumer.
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
import route.genie.navigator.State.FutureShiftsLoaded;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.NoShiftState;
import route.genie.navigator.State.PastShiftsLoaded;
import route.genie.navigator.State.State;

public class ShiftViewModel extends BaseViewModel {
    private final String TAG = "APP_ShiftVM";
    private final MutableLiveData<State> liveData;
    private final ApiRequest apiRequest;
    private final Consumer<Throwable> throwableConsumer;
    private Disposable disposable;
    private ErrorConverter errorConverter;
    /**
     * Starts empty; setRequestParams replaces the map itself, and setRequestParam then writes into
     * whichever map is current.
     */
    private Map<String, String> requestParams;


    public ShiftViewModel(Application application) {
        super(application);
        this.liveData = new MutableLiveData<>();

        // Converts a failure from any of the three loads into an ErrorState. HTTP errors go
        // through ErrorConverter with their body text, and other throwables give the lost_internet
        // string. When the body cannot be read, the throwable's own message is used.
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

        requestParams = new HashMap<>();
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
     * Returns the field's map itself, so changes made by the caller show up in later calls that
     * pass it back.
     */
    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }

    public void setRequestParam(String key, String value) {
        requestParams.put(key, value);
    }


    /**
     * Puts the stored shift, if any, in front of the server list. For example, if the server
     * returns two shifts and a shift is stored, three are posted with the stored one at index 0.
     * If the server returns none and nothing is stored, NoShiftState is posted.
     */
    public void getTodayShifts() {
        liveData.setValue(new LoadingState());
        disposable = apiRequest.requestTodayShifts(SharedPreferencesManager.getInstance().getToken())
                .map(shifts -> {SharedPreferencesManager.getInstance().remove("SHIFT_ID"); return shifts;})
                .subscribe(response -> {
                    Log.w(TAG, new Gson().toJson(response));
                    if (SharedPreferencesManager.getInstance().getShift() != null){
                        response.add(0, SharedPreferencesManager.getInstance().getShift());}
                    if (response.isEmpty())
                        liveData.setValue(new NoShiftState());
                    else
                        liveData.setValue(new LoadedState<>(response));
                }, throwableConsumer);
    }


    /**
     * Uses the argument, not the requestParams field; pass getRequestParams() to query with the
     * stored values.
     */
    public void getFutureShifts(Map<String, String> requestParams) {
        liveData.setValue(new LoadingState());
        disposable = apiRequest.requestFutureShifts(SharedPreferencesManager.getInstance().getToken(), requestParams)
                .subscribe(response -> {
                    Log.w(TAG, new Gson().toJson(response));
                    liveData.setValue(new FutureShiftsLoaded<>(response));
                }, throwableConsumer);
    }


    public void getPastShifts(Map<String, String> requestParams) {
        liveData.setValue(new LoadingState());
        disposable = apiRequest.requestPastShifts(SharedPreferencesManager.getInstance().getToken(), requestParams)
                .subscribe(response -> {
                    Log.w(TAG, new Gson().toJson(response));
                    liveData.setValue(new PastShiftsLoaded<>(response));
                }, throwableConsumer);
    }
}
