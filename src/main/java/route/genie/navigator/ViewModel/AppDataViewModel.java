/*
 * Registers this device with the server, sending the device name, the value from getDvImei, the
 * platform and the Firebase token under the saved auth token. The request is sent once from the
 * constructor and again whenever sendAppData is called; success is only logged, so the LiveData
 * carries nothing but ErrorState values. The stored subscription is disposed when the ViewModel is
 * cleared.
 */
package route.genie.navigator.ViewModel;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.AppConstants;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.AppRequest;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.State;

public class AppDataViewModel extends BaseViewModel {

    private final String TAG = "APP_AppDataVM";
    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    private Disposable disposable;
    private final ApiRequest apiRequest;
    private ErrorConverter errorConverter;

    public AppDataViewModel(Application application) {
        super(application);
        apiRequest = new ApiRequest(getApplication());
        errorConverter = new ErrorConverter();
        // throwableConsumer is already set here, since field initializers run before the
        // constructor body once super returns.
        sendAppData();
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

    public void sendAppData(){

        AppRequest request = new AppRequest();
        // Manufacturer and model are joined by a single space.
        request.setName(Build.MANUFACTURER+ " "+Build.MODEL);
        request.setApplication_id(SharedPreferencesManager.getInstance().getDvImei());
        request.setPlatform(AppConstants.ApplicationPlatform.ANDROID.getValue());
        request.setFirebase_token(SharedPreferencesManager.getInstance().getFireBaseToken());

        Log.w(TAG, "request: "+new Gson().toJson(request));

        // requestAppData completes without a value, hence the no-argument success callback; each
        // call replaces the stored disposable.
        disposable = apiRequest.requestAppData(SharedPreferencesManager.getInstance().getToken(), request)
                .subscribe(() -> Log.w(TAG, "request ok!"), throwableConsumer);
    }

    /**
     * Same mapping as in ActiveOrdersViewModel, except the IOException and NullPointerException
     * branches use the original error's message, which can be null, with no fallback.
     */
    private final Consumer<Throwable> throwableConsumer = e -> {
        Log.w(TAG, "" + e.getMessage());
        try {
            HttpException httpException = (HttpException) e;

            String jsonErrorBody = httpException.response().errorBody().string();
            Log.w(TAG, jsonErrorBody);

            liveData.setValue(new ErrorState(errorConverter.getError(httpException, jsonErrorBody)));
        } catch (ClassCastException applicationException) {
            applicationException.printStackTrace();
            liveData.setValue(new ErrorState(getContext().getResources().getString(R.string.lost_internet)));
        } catch (IOException ioException) {
            ioException.printStackTrace();
            liveData.setValue(new ErrorState(e.getMessage()));
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
            liveData.setValue(new ErrorState(e.getMessage()));
        }
        e.fillInStackTrace();
    };

}
