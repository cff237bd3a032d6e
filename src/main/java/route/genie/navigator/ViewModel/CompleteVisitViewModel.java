/*
 * Marks a visit as completed on the server and spreads the result. completeVisit publishes
 * LoadingState, then sends the visit id with the stored token through ApiRequest. The server's
 * returned visit is logged, published as LoadedState, and then posted on the default EventBus
 * wrapped in VisitData for other screens. Failures become an ErrorState through throwableConsumer.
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
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.Visit.Visit;
import route.genie.navigator.Model.Visit.VisitData;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

public class CompleteVisitViewModel extends BaseViewModel {
    private final String TAG = "APP_CompleteVisitVM";

    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    private Disposable disposable;
    /**
     * An HttpException's body goes to errorConverter. Any other throwable yields lost_internet. A
     * failed body read or a null response or body yields the throwable's message.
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

    public CompleteVisitViewModel(Application context) {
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

    public void completeVisit(Visit visit) {
        liveData.setValue(new LoadingState());

        // Only the visit's id is sent. Other fields of the passed Visit do not go into the
        // request.
        disposable = apiRequest.requestCompleteVisit(SharedPreferencesManager.getInstance().getToken(), visit.getId())
                .subscribe(v -> {
                    Log.w(TAG, new Gson().toJson(v));
                    // The LiveData update comes first and the EventBus post second, so this screen
                    // sees the completed visit before other subscribers are told.
                    liveData.setValue(new LoadedState<>(v));
                    EventBus.getDefault().post(new VisitData(v));
                }, throwableConsumer);
    }
}
