/*
 * Fetches the app settings from the server as soon as the view model is created, stores them in
 * the AppSettings singleton and signals completion through LiveData. The map step writes the
 * settings and adjusts the secondary pickup and drop-off diameters before the subscriber posts
 * LoadedState. As a result, observers that read AppSettings after that state see the adjusted
 * values. Errors go through the same throwableConsumer pattern as the other view models.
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
import route.genie.navigator.AppSettings;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

public class SettingsViewModel extends BaseViewModel {
    private final String TAG = "APP_SettingsVM";
    private final MutableLiveData<State> liveData;
    private final ApiRequest apiRequest;
    private final Consumer<Throwable> throwableConsumer;
    private Disposable disposable;
    private ErrorConverter errorConverter;

    public SettingsViewModel(Application application) {
        super(application);
        this.liveData = new MutableLiveData<>();

        // Converts a failed settings load into an ErrorState. HTTP errors go through
        // ErrorConverter with their body text, and other throwables produce the lost_internet
        // string.
        throwableConsumer = throwable -> {
            Log.w(TAG, throwable.getMessage() + "");

            try {
                HttpException httpException = (HttpException) throwable;
                String errorJson = httpException.response().errorBody().string();
                Log.w(TAG, errorJson);
                liveData.setValue(new ErrorState(errorConverter.getError(httpException, errorJson)));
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

        // apiRequest and errorConverter must be assigned before getAppSettings runs below, since
        // it uses apiRequest at once and the error handler may need errorConverter.
        this.apiRequest = new ApiRequest(getApplication());
        this.errorConverter = new ErrorConverter();

        // Loads immediately, so LoadingState is set before any observer is attached; an observer
        // added later receives the latest state when it becomes active.
        getAppSettings();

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


    public void getAppSettings() {
        liveData.setValue(new LoadingState());
        disposable = apiRequest.requestGetSettings(SharedPreferencesManager.getInstance().getToken())
                .map(settings -> {
                    AppSettings.getInstance().setSettings(settings);
                    // Keeps each secondary diameter at least as large as its primary one. With
                    // PU_DIAMETER 100 and SECOND_PU_DIAMETER 80, the second becomes 100, while a
                    // second of 150 is left alone. The drop-off pair is handled the same way.
                    if (AppSettings.getInstance().getSECOND_PU_DIAMETER() < AppSettings.getInstance().getPU_DIAMETER())
                        AppSettings.getInstance().setSECOND_PU_DIAMETER(AppSettings.getInstance().getPU_DIAMETER());
                    if (AppSettings.getInstance().getSECOND_DO_DIAMETER() < AppSettings.getInstance().getDO_DIAMETER())
                        AppSettings.getInstance().setSECOND_DO_DIAMETER(AppSettings.getInstance().getDO_DIAMETER());
                    return settings;
                })
                .subscribe(response -> {
                    Log.w(TAG, new Gson().toJson(response));
                    // The state carries no payload; the settings are read from AppSettings, not
                    // from this state.
                    liveData.setValue(new LoadedState<>());
                }, throwableConsumer);
    }
}
