/*
 * Runs the password flows against the API: requesting a recovery code, resetting a password and
 * changing the signed-in user's password. Each call sets LoadingState, then LoadedState with no
 * data on success or an ErrorState from the shared handler on failure. The two password-changing
 * calls also update the password saved in SharedPreferencesManager, but only when one was saved
 * before. Only the change call sends the auth token; recovery and reset go without it.
 */
package route.genie.navigator.ViewModel;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.Password.NewPasswordRequest;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

public class PasswordViewModel extends BaseViewModel {

    private final String TAG = "APP_PasswordViewModel";

    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    private final ApiRequest apiRequest;
    private Disposable disposable;
    private ErrorConverter errorConverter;

    public PasswordViewModel(@NonNull Application application) {
        super(application);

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
     * The recovery method is always "sms"; only the username comes from the caller.
     */
    public void recoveryCode(String username) {
        liveData.setValue(new LoadingState());
        disposable = apiRequest.requestRecoveryCode(NewPasswordRequest.newBuilder()
                .setRecovery_method("sms").setUsername(username).build())
                .subscribe(() -> {
                    liveData.setValue(new LoadedState<>());
                }, throwableConsumer);
    }

    public void resetPassword(NewPasswordRequest request) {
        liveData.setValue(new LoadingState());
        disposable = apiRequest.requestResetPassword(request)
                .subscribe(() -> {
                    Log.w(TAG, "request reset password OK");
                    // Keeps the saved password in step with the new one, without starting to store
                    // a password for users who had none saved.
                    if (SharedPreferencesManager.getInstance().getPass() != null)
                        SharedPreferencesManager.getInstance().setPass(request.getNew_password());
                    liveData.setValue(new LoadedState<>());
                }, throwableConsumer);
    }

    public void changeOwnPassword(NewPasswordRequest request) {
        liveData.setValue(new LoadingState());
        // Unlike reset, this request is authorised with the stored token, so it needs a signed-in
        // user.
        disposable = apiRequest.requestChangeOwnPassword(SharedPreferencesManager.getInstance().getToken(), request)
                .subscribe(() -> {
                    Log.w(TAG, "request change own password OK");
                    if (SharedPreferencesManager.getInstance().getPass() != null)
                        SharedPreferencesManager.getInstance().setPass(request.getNew_password());
                    liveData.setValue(new LoadedState<>());
                }, throwableConsumer);
    }

    /**
     * Turns failures into ErrorState. HTTP errors go through ErrorConverter with the raw error
     * body, and non-HTTP throwables fail the cast and show the lost_internet message. Failures
     * while reading the body, or a null body, fall back to the throwable's own message.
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
