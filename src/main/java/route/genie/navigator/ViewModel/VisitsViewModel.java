/*
 * Loads a list of visits or a single visit and publishes the result through a LiveData of State
 * objects. Both loaders post LoadingState and call ApiRequest with the stored token. They then
 * post a LoadedState with the VisitResponse or Visit, or an ErrorState from the shared error
 * consumer. A query map is kept in the ViewModel, so filters set through setRequestParam outlive
 * configuration changes, but getVisits sends whatever map it is given.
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
import route.genie.navigator.Model.Visit.Visit;
import route.genie.navigator.Model.Visit.VisitResponse;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

public class VisitsViewModel extends BaseViewModel {
    private final String TAG = "APP_VisitsVM";

    private final MutableLiveData<State> liveData;
    private final ApiRequest apiRequest;
    /**
     * Overwritten by each load, so onCleared disposes only the most recent subscription.
     */
    private Disposable disposable;

    private final Consumer<Throwable> throwableConsumer;
    private ErrorConverter errorConverter;

    /**
     * Accumulates query parameters across calls; putting an existing key again replaces its value.
     */
    private final Map<String, String> requestParams;

    public VisitsViewModel(Application application) {
        super(application);
        liveData = new MutableLiveData<>();
        // Maps failures to ErrorState. An HttpException's error body is converted by
        // ErrorConverter, and other throwables show the lost_internet string. A failed or null
        // body read shows the throwable's message.
        throwableConsumer = throwable -> {
            Log.w(TAG, throwable.getMessage() + "");

            try {
                HttpException error = (HttpException) throwable;
                String bodyError = error.response().errorBody().string();
                Log.w(TAG, bodyError);
                liveData.setValue(new ErrorState(errorConverter.getError(error, bodyError)));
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
        apiRequest = new ApiRequest(getApplication());

        errorConverter = new ErrorConverter();

        requestParams = new HashMap<>();
    }

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    public void setRequestParam(String param, String value) {
        requestParams.put(param, value);
    }

    public Map<String, String> getRequestParams() {
        // Returns the map itself rather than a copy, so changes made by the caller affect later
        // reads and requests.
        return requestParams;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void getVisits(Map<String, String> requestParams) {
        liveData.setValue(new LoadingState());
        // The parameter shadows the field, so the stored filters are sent only when the caller
        // passes them, as in getVisits(getRequestParams()).
        disposable = apiRequest.requestGetVisits(SharedPreferencesManager.getInstance().getToken(), requestParams)
                .subscribe(new Consumer<VisitResponse>() {
                    @Override
                    public void accept(VisitResponse visitResponse) throws Exception {
                        Log.w(TAG, new Gson().toJson(visitResponse));
                        liveData.setValue(new LoadedState<>(visitResponse));
                    }
                }, throwableConsumer);
    }

    public void getVisit(int visitID) {
        liveData.setValue(new LoadingState());
        // A single visit is fetched by id and published in the same LiveData as the list, so
        // observers tell the two apart by the payload type inside LoadedState.
        disposable = apiRequest.requestGetVisit(SharedPreferencesManager.getInstance().getToken(), visitID)
                .subscribe(new Consumer<Visit>() {
                    @Override
                    public void accept(Visit visit) throws Exception {
                        Log.w(TAG, new Gson().toJson(visit));
                        liveData.setValue(new LoadedState<>(visit));
                    }
                }, throwableConsumer);
    }

}
