/*
 * Loads the user's profile and chooses the State that follows an authorization or profile check.
 * Every fetch goes through getProfileByID, which caches the profile and vehicle ID in
 * SharedPreferencesManager before the subscriber runs. The State passed in decides what, if
 * anything, observers receive. authorizationLogic, profileLogic and isFullProfile read that cache
 * first and fetch only when it cannot answer. Errors become ErrorState through the shared
 * throwable handler.
 */
package route.genie.navigator.ViewModel;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.Profile.UserProfile;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedProfileState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.LoginCaseManagerState;
import route.genie.navigator.State.RefreshProfileState;
import route.genie.navigator.State.State;

public class ProfileViewModel extends BaseViewModel {

    private final String TAG = "APP_ProfileViewModel";

    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    private final ApiRequest apiRequest;
    private Disposable disposable;
    private ErrorConverter errorConverter;

    public ProfileViewModel(@NonNull Application application) {
        super(application);

        apiRequest = new ApiRequest(getApplication());
        errorConverter = new ErrorConverter();
    }

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    /**
     * Lets the view push a state directly, without any request.
     */
    public void setState(State state) {
        liveData.setValue(state);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Does nothing without a stored token. Otherwise it refetches the profile and ends in
     * LoginCaseManagerState when a case manager is stored, else in LoadedProfileState.
     * Integer.parseInt throws NumberFormatException if the stored user ID is missing or not
     * numeric.
     */
    public void authorizationLogic() {
        if (SharedPreferencesManager.getInstance().getToken() != null) {
            State state;
            if (SharedPreferencesManager.getInstance().getCaseManager() != null)
                state = new LoginCaseManagerState();
            else
                state = new LoadedProfileState();
            getProfileByID(Integer.parseInt(SharedPreferencesManager.getInstance().getUserID()), state);
        }
    }

    public void profileLogic() {
        // A cached profile with its nested profile is shown at once with no request. Otherwise it
        // is fetched if a user ID is stored, and nothing happens when neither exists.
        if (SharedPreferencesManager.getInstance().getUserProfile() != null && SharedPreferencesManager.getInstance().getUserProfile().getProfile() != null) {
            liveData.setValue(new RefreshProfileState<>(SharedPreferencesManager.getInstance().getUserProfile()));
        } else if (SharedPreferencesManager.getInstance().getUserID() != null)
            getProfileByID(Integer.parseInt(SharedPreferencesManager.getInstance().getUserID()), new RefreshProfileState<>());
    }

    /**
     * Returns true only when the cached profile has vehicle details with a non-zero id. Otherwise
     * it starts a fetch and returns false right away, so the answer never reflects that fetch. The
     * result reaches observers later through state, or not at all if state is null.
     */
    public boolean isFullProfile(@Nullable State state) {
        if (SharedPreferencesManager.getInstance().getUserProfile() != null
                && SharedPreferencesManager.getInstance().getUserProfile().getProfile() != null
                && SharedPreferencesManager.getInstance().getUserProfile().getProfile().getVehicle_detail() != null
                && SharedPreferencesManager.getInstance().getUserProfile().getProfile().getVehicle_detail().getId() != 0)
            return true;
        else if (SharedPreferencesManager.getInstance().getUserID() != null) {
            try {
                getProfileByID(Integer.parseInt(SharedPreferencesManager.getInstance().getUserID()), state);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void getProfileByID(int id, @Nullable State state) {
        // With a null state the fetch is silent: no LoadingState and no result, only the cache
        // update; failures still emit ErrorState.
        if (state != null)
            liveData.setValue(new LoadingState());
        disposable = apiRequest.requestGetProfileByID(SharedPreferencesManager.getInstance().getToken(), id)
                .map(userProfile -> {
                    // The vehicle ID is saved only when vehicle details exist, but the whole
                    // profile is saved on every success.
                    if (userProfile.getProfile() != null && userProfile.getProfile().getVehicle_detail() != null)
                        SharedPreferencesManager.getInstance().setVehicleID(String.valueOf(userProfile.getProfile().getVehicle_detail().getId()));
                    SharedPreferencesManager.getInstance().setUserProfile(userProfile);
                    return userProfile;
                })
                .subscribe(mainProfile -> {
                    Log.w(TAG, "profile_json: " + new Gson().toJson(mainProfile));
                    if (state != null) {
                        // RefreshProfileState carries the fetched profile, so its data is filled
                        // in first; other states are published as passed.
                        if (state instanceof RefreshProfileState) {
                            ((RefreshProfileState<UserProfile>) state).setData(mainProfile);
                            liveData.setValue(state);
                        } else
                            liveData.setValue(state);
                    }
                }, throwableConsumer);
    }

    /**
     * HTTP errors are converted with the response error body, and any other throwable fails the
     * cast and shows the lost_internet string. A missing or unreadable body falls back to the
     * throwable's message.
     */
    private final Consumer<Throwable> throwableConsumer = throwable -> {
        Log.w(TAG, throwable.getMessage() + "");
        try {
            String jsonError = ((HttpException) throwable).response().errorBody().string();
            Log.w(TAG, jsonError);
            liveData.setValue(new ErrorState(errorConverter.getError((HttpException) throwable, jsonError)));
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
