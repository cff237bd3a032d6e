/*
 * Changes a visit's status on the server after checking, for two statuses, that the device is near
 * the visit's address. The check compares the visit's coordinates with LocationSingleton's last
 * coordinates against a radius taken from AppSettings. If the device is outside that radius, it
 * posts an ErrorState and sends no request. Otherwise it posts LoadingState, sends the
 * VisitRequest, passes the returned visit to updateStatus and broadcasts it on EventBus as
 * VisitData. Failures go through a shared consumer that maps them to ErrorState.
 */
package route.genie.navigator.ViewModel;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.AppHelper;
import route.genie.navigator.AppSettings;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.Visit.Visit;
import route.genie.navigator.Model.Visit.VisitData;
import route.genie.navigator.Model.Visit.VisitRequest;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.LocationSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.NoDataState;
import route.genie.navigator.State.State;
import route.genie.navigator.State.UpdateStatusVisitState;

public class UpdateStatusVisitViewModel extends BaseViewModel {
    private final String TAG = "APP_UpdateStatusVisitVM";

    private final MutableLiveData<State> liveData;
    private final ApiRequest apiRequest;
    private Disposable disposable;

    private final Consumer<Throwable> throwableConsumer;
    private ErrorConverter errorConverter;

    public UpdateStatusVisitViewModel(Application application) {
        super(application);
        liveData = new MutableLiveData<>();
        // Maps a failure to an ErrorState. An HttpException's error body is converted by
        // ErrorConverter, and any other throwable shows the lost_internet string. A failed or null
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

    public void updateStatusVisit(Visit visit, VisitRequest request) {
        // The status checked is the visit's current one, before the update. Status 4 uses
        // getPU_DIAMETER and status 5 uses getDO_DIAMETER; every other status keeps 0 and skips
        // the location check.
        double radius = 0;
        if(visit.getStatus() == 4){
            radius = AppSettings.getInstance().getPU_DIAMETER();
        }
        if(visit.getStatus() == 5){
            radius = AppSettings.getInstance().getDO_DIAMETER();
        }
        if(visit.getStatus() == 4 || visit.getStatus() == 5) {
            // LocationSingleton must already hold last coordinates, since they are read here
            // without a null check.
            boolean isInCurrentLocation = AppHelper.isInLocation(
                    visit.getAddress_point().getLat(),
                    visit.getAddress_point().getLng(),
                    LocationSingleton.getInstance().getLastCoordinates().latitude,
                    LocationSingleton.getInstance().getLastCoordinates().longitude,
                    radius);
            if (!isInCurrentLocation) {
                // Rejected locally: the request is never sent and no LoadingState is posted.
                liveData.setValue(new ErrorState(getContext().getResources().getString(R.string.no_a_radius)));
                return;
            }
        }

        liveData.setValue(new LoadingState());
        disposable = apiRequest.requestUpdateStatusVisit(SharedPreferencesManager.getInstance().getToken(), visit.getId(), request)
                .subscribe(new Consumer<Visit>() {
                    @Override
                    public void accept(Visit updatedVisit) throws Exception {
                        Log.w(TAG, new Gson().toJson(updatedVisit));
                        // updateStatus posts to LiveData before the EventBus post, so observers of
                        // this ViewModel are updated first.
                        updateStatus(updatedVisit);
                        // Components subscribed on EventBus receive the updated visit wrapped in
                        // VisitData.
                        EventBus.getDefault().post(new VisitData(updatedVisit));
                    }
                }, throwableConsumer);
    }

    /**
     * For statuses 0, 2, 3, 4, 5, 6, 7 and 8, an UpdateStatusVisitState carrying the visit is
     * posted. NoDataState is then posted for every status.
     */
    public void updateStatus(Visit visit) {
        if (visit.getStatus() == 0) {
            liveData.setValue(new UpdateStatusVisitState(visit));
        }
        if (visit.getStatus() == 2) {
            liveData.setValue(new UpdateStatusVisitState(visit));
        }
        if (visit.getStatus() == 3) {
            liveData.setValue(new UpdateStatusVisitState(visit));
        }
        if (visit.getStatus() == 4) {
            liveData.setValue(new UpdateStatusVisitState(visit));
        }
        if (visit.getStatus() == 7) {
            liveData.setValue(new UpdateStatusVisitState(visit));
        }
        if (visit.getStatus() == 6) {
            liveData.setValue(new UpdateStatusVisitState(visit));
        }
        if (visit.getStatus() == 5) {
            liveData.setValue(new UpdateStatusVisitState(visit));
        }
        if (visit.getStatus() == 8) {
            liveData.setValue(new UpdateStatusVisitState(visit));
        }
        liveData.setValue(new NoDataState());
    }
}
