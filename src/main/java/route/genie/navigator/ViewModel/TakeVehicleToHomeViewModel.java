/*
 * Sends a take-vehicle-home request for the current token and reports Loading, Loaded or Error
 * through a LiveData. The request yields no data: the subscriber is an action with no arguments,
 * so success only posts an empty LoadedState. Failures take the same throwableConsumer path as the
 * other view models, and onCleared disposes a request still in flight.
 */
package route.genie.navigator.ViewModel;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

public class TakeVehicleToHomeViewModel extends BaseViewModel {
    private final String TAG = "APP_TakeVehicleToHomeVM";
    private final MutableLiveData<State> liveData;
    private final ApiRequest apiRequest;
    private final Consumer<Throwable> throwableConsumer;
    private Disposable disposable;
    private ErrorConverter errorConverter;

    public TakeVehicleToHomeViewModel(Application application) {
        super(application);
        this.liveData = new MutableLiveData<>();

        // Maps a failure to one ErrorState. An HttpException's body goes to ErrorConverter, and
        // any other throwable gives the lost_internet string. When the body cannot be read or is
        // missing, the throwable's own message is used.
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
     * Each call posts LoadingState and replaces the stored disposable with the new subscription.
     */
    public void takeVehicleToHome() {
        liveData.setValue(new LoadingState());

        disposable = apiRequest.requestVehicleToHome(SharedPreferencesManager.getInstance().getToken())
                .subscribe(() -> { Log.w(TAG, "takeVehicleToHome");
                            liveData.setValue(new LoadedState<>());
                        }, throwableConsumer);
    }
}
