/*
 * Reports a transit segment as arrived or completed to the server and publishes the outcome
 * through a single LiveData of State objects. Each action first posts a LoadingState, then sends
 * an ApiRequest call authenticated with the token from SharedPreferencesManager. It then posts
 * either a LoadedState with the segment the server returns or an ErrorState built by the shared
 * throwable consumer. The most recent subscription is held so onCleared can dispose it when the
 * ViewModel goes away.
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
import route.genie.navigator.Model.Transit.TransitSegment;
import route.genie.navigator.Model.Transit.UpdateTransitStopRequest;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

public class TransitSegmentUpdateStatusViewModel extends BaseViewModel {
    private final String TAG = "APP_TSUpdateStatusVM";

    private final MutableLiveData<State> liveData;
    private final ApiRequest apiRequest;
    /**
     * Overwritten by each request, so it holds only the latest subscription, and that is the one
     * onCleared disposes.
     */
    private Disposable disposable;

    private final Consumer<Throwable> throwableConsumer;
    private ErrorConverter errorConverter;

    public TransitSegmentUpdateStatusViewModel(Application application) {
        super(application);
        liveData = new MutableLiveData<>();
        // Shared error handler for both requests. An HttpException has its error body read and
        // turned into a message by ErrorConverter. Any other throwable fails the cast and shows
        // the lost_internet string. If reading the body fails, or the response or body is null,
        // the throwable's own message is shown instead.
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

    public void arrivedTransitSegment(TransitSegment transitSegment) {
        liveData.setValue(new LoadingState());
        // A segment already flagged current is passed back as loaded with no network call, so
        // observers see LoadingState followed at once by LoadedState.
        if (!transitSegment.isIs_current()) {
            disposable = apiRequest.requestArrivedTransitSegment(SharedPreferencesManager.getInstance().getToken(), transitSegment.getId())
                    .subscribe(new Consumer<TransitSegment>() {
                        @Override
                        public void accept(TransitSegment transitSegment) throws Exception {
                            Log.w(TAG, new Gson().toJson(transitSegment));
                            // Only segments coming back from the arrived call are marked for
                            // display; the already-current branch publishes the caller's object
                            // unchanged.
                            transitSegment.setShowSegment(true);
                            liveData.setValue(new LoadedState<>(transitSegment));
                        }
                    }, throwableConsumer);
        }else {
            liveData.setValue(new LoadedState<>(transitSegment));
        }
    }

    public void completedTransitSegment(TransitSegment transitSegment, int non_transaction_passengers) {
        liveData.setValue(new LoadingState());
        // The body carries only the passenger count passed in; the segment itself is identified by
        // its id in the call.
        UpdateTransitStopRequest request = new UpdateTransitStopRequest();
        request.setNon_transaction_passengers(non_transaction_passengers);
        disposable = apiRequest.requestCompletedTransitSegment(SharedPreferencesManager.getInstance().getToken(), transitSegment.getId(), request)
                .subscribe(new Consumer<TransitSegment>() {
                    @Override
                    public void accept(TransitSegment transitSegment) throws Exception {
                        Log.w(TAG, new Gson().toJson(transitSegment));
                        liveData.setValue(new LoadedState<>(transitSegment));
                    }
                }, throwableConsumer);
    }
}
