/*
 * A view model that edits a user's weekly availability and manages exclusion periods through
 * ApiRequest, posting each step as a State on LiveData. Creating or editing an exclusion is
 * chained: after the exclusion call succeeds, the availability list is saved with
 * editAvailability. Observers therefore see LoadingState, EditExclusionState, LoadingState, then
 * EditState. checkAvailability is a local check that does no network work.
 */
package route.genie.navigator.ViewModel;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.List;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.Availability.Availability;
import route.genie.navigator.Model.Availability.AvailabilityException;
import route.genie.navigator.Model.Availability.AvailabilityExclusionRequest;
import route.genie.navigator.Model.Availability.AvailabilityRequest;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.DeleteState;
import route.genie.navigator.State.EditExclusionState;
import route.genie.navigator.State.EditState;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

public class AvailabilityViewModel extends BaseViewModel {
    private final String TAG = "APP_AvailabilityVM";

    private final ApiRequest apiRequest;
    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    /**
     * Chained calls replace this reference, so it holds the latest request, which onCleared
     * disposes.
     */
    private Disposable disposable;
    private ErrorConverter errorConverter;

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    public AvailabilityViewModel(Application application) {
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

    /**
     * Emits false as soon as any entry lacks a from or to value, null or empty; otherwise true. An
     * empty list emits true.
     */
    public Observable<Boolean> checkAvailability(List<Availability> availability) {
        return Observable.just(availability).map(availabilities -> {
            for (Availability av : availabilities) {
                if (av.getAvailable_from() == null || av.getAvailable_to() == null || av.getAvailable_from().isEmpty() || av.getAvailable_to().isEmpty()) {
                    return false;
                }
            }
            return true;
        });
    }

    public void editAvailability(List<Availability> edit) {
        liveData.setValue(new LoadingState());

        // Null exceptions are replaced with an empty string on the caller's own objects before the
        // list is sent.
        for (Availability av : edit) {
            if (av.getException() == null) {
                av.setException("");
            }
        }

        AvailabilityRequest availabilityRequest = new AvailabilityRequest();
        // The stored user ID must parse as an integer; if not, parseInt throws here, after
        // LoadingState is posted and before any request starts.
        availabilityRequest.setUser(Integer.parseInt(SharedPreferencesManager.getInstance().getUserID()));
        availabilityRequest.setAvailability(edit);

        disposable = apiRequest.requestEditAvailability(SharedPreferencesManager.getInstance().getToken(), availabilityRequest).subscribe(availabilityResponses -> {
            Log.w(TAG, new Gson().toJson(availabilityResponses));
            liveData.setValue(new EditState<>(availabilityResponses));
        }, throwableConsumer);
    }


    public void availabilityExclusion(String dateFrom, String dateTo, String notes, List<Availability> edit) {
        liveData.setValue(new LoadingState());

        AvailabilityExclusionRequest availabilityExclusionRequest = new AvailabilityExclusionRequest();
        availabilityExclusionRequest.setUser(Integer.parseInt(SharedPreferencesManager.getInstance().getUserID()));
        availabilityExclusionRequest.setDate_from(dateFrom);
        availabilityExclusionRequest.setDate_to(dateTo);
        availabilityExclusionRequest.setNotes(notes);


        disposable = apiRequest.requestAvailabilityException(SharedPreferencesManager.getInstance().getToken(), availabilityExclusionRequest)
                .map(ex -> {
                    // Each entry is tied to the newly created exclusion, and its ID is cleared.
                    // For example, an exclusion returned with ID 42 leaves every entry with
                    // exception "42" and id null.
                    for (int i = 0; i < edit.size(); i++) {
                        edit.get(i).setId(null);
                        edit.get(i).setException(String.valueOf(ex.getId()));
                    }
                    return edit;
                })
                .subscribe(av -> {
                    Log.w(TAG, new Gson().toJson(av));
                    liveData.setValue(new EditExclusionState());

                    // Resaving the entries posts a fresh LoadingState and then EditState, so
                    // EditExclusionState is visible only briefly.
                    editAvailability(edit);

                }, throwableConsumer);
    }


    public void editAvailabilityExclusion(Integer idException, String dateFrom, String dateTo, String notes, List<Availability> edit) {
        liveData.setValue(new LoadingState());

        AvailabilityExclusionRequest availabilityExclusionRequest = new AvailabilityExclusionRequest();
        availabilityExclusionRequest.setUser(Integer.parseInt(SharedPreferencesManager.getInstance().getUserID()));
        availabilityExclusionRequest.setDate_from(dateFrom);
        availabilityExclusionRequest.setDate_to(dateTo);
        availabilityExclusionRequest.setNotes(notes);

        // Updates the exclusion with the given ID; unlike availabilityExclusion, the entries are
        // saved as they are, with no change to their id or exception.
        disposable = apiRequest.requestEditAvailabilityException(SharedPreferencesManager.getInstance().getToken(), idException, availabilityExclusionRequest)
                .subscribe(av -> {
                    Log.w(TAG, new Gson().toJson(av));
                    liveData.setValue(new EditExclusionState());

                    editAvailability(edit);
                }, throwableConsumer);
    }

    public void deleteAvailabilityExclusion(AvailabilityException exception) {
        liveData.setValue(new LoadingState());

        disposable = apiRequest.requestDeleteAvailabilityException(SharedPreferencesManager.getInstance().getToken(), exception.getId())
                .subscribe(() -> liveData.setValue(new DeleteState()), throwableConsumer);
    }

    /**
     * The cast separates HTTP errors from everything else: non-HTTP failures post the
     * lost-internet string, and HTTP failures post the converted error body. An IO or null-body
     * failure posts the throwable's message.
     */
    private final Consumer<Throwable> throwableConsumer = throwable -> {

        Log.w(TAG, "" + throwable.getMessage());

        try {
            retrofit2.HttpException e = (retrofit2.HttpException) throwable;
            String error = e.response().errorBody().string();
            Log.w(TAG, error);

            liveData.setValue(new ErrorState(errorConverter.getError(e, error)));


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


}
