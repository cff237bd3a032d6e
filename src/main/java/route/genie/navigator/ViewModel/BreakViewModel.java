/*
 * Asks the server for one break by id with the stored auth token and turns the reply into a
 * start-break or stop-break state on one LiveData that the screen observes. getBreak logs the
 * reply as JSON and passes it to breakLogic. Any failure goes to throwableConsumer instead, which
 * publishes an ErrorState. The disposable holds the subscription so onCleared can end it when the
 * ViewModel is destroyed.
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
import route.genie.navigator.Model.Break.BreakResponse;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.StartBreakState;
import route.genie.navigator.State.State;
import route.genie.navigator.State.StopBreakState;

public class BreakViewModel extends BaseViewModel {
    private final String TAG = "APP_" + BreakViewModel.class.getSimpleName();

    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    private Disposable disposable;
    /**
     * Maps a failure to a message. An HttpException gets its error body read and converted by
     * errorConverter. Any other throwable fails the cast and gets the lost_internet string. A
     * failed body read, or a null response or body, falls back to the throwable's own message. The
     * lambda reads errorConverter only when it runs, so it sees the value the constructor assigns
     * later.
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

    public BreakViewModel(Application context) {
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
     * No LoadingState is set first, so observers see only the final result or the error.
     */
    public void getBreak(int id) {
        disposable = apiRequest.requestGetBreak(SharedPreferencesManager.getInstance().getToken(), id)
                .subscribe(breakResponse -> {
                    Log.w(TAG, new Gson().toJson(breakResponse));
                    breakLogic(breakResponse);
                }, throwableConsumer);
    }

    public void breakLogic(BreakResponse breakResponse) {
        // at_break true gives StartBreakState and false gives StopBreakState, and both carry the
        // whole response. postValue may be called from a background thread; the value is delivered
        // on the main thread.
        if (breakResponse.isAt_break()) {
            liveData.postValue(new StartBreakState<>(breakResponse));
        } else {
            liveData.postValue(new StopBreakState<>(breakResponse));
        }
    }
}
