/*
 * Sends a scanned QR code value for one transit segment to the server, plays a sound for the
 * result and reports it through one LiveData of State objects. transactionQRCode wraps the scan
 * result in a QRCodeRequest as its uuid and subscribes with the segment ID and the stored token.
 * Success plays qr_code_success and publishes LoadedState with the response. Failures pass through
 * throwableConsumer into an ErrorState.
 */
package route.genie.navigator.ViewModel;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.AppRingtone;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.Transit.QRCodeRequest;
import route.genie.navigator.Model.Transit.TransitSegment;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.State;

public class TransitQRCodeViewModel extends BaseViewModel {

    private final String TAG = "APP_TransitQRCodeVM";

    private final MutableLiveData<State> liveData = new MutableLiveData<>();

    private final ApiRequest apiRequest;

    private ErrorConverter errorConverter;

    /**
     * Created in the constructor from the context, and used for both the success sound and the
     * failure sound.
     */
    private AppRingtone ringtone;

    /**
     * Only an HttpException whose error body reads cleanly plays qr_code_fail, and it plays before
     * the ErrorState is set. Other throwable types fail the cast and show lost_internet with no
     * sound. Body-read or null failures also publish the throwable's message without a sound.
     */
    private final Consumer<Throwable> throwableConsumer = throwable -> {
        Log.w(TAG, throwable.getMessage() + "");
        ResponseBody responseBody;
        String errorString;
        try {
            HttpException httpException = (HttpException) throwable;
            responseBody = httpException.response().errorBody();
            errorString = responseBody.string();
            Log.w(TAG, errorString);
            ringtone.playRingtone(R.raw.qr_code_fail,1);
            liveData.setValue(new ErrorState(errorConverter.getError(httpException, errorString)));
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

    private Disposable disposable;

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    public TransitQRCodeViewModel(@NonNull Application application) {
        super(application);
        apiRequest = new ApiRequest(getApplication());
        errorConverter = new ErrorConverter();
        this.ringtone = new AppRingtone(getContext());
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void transactionQRCode(TransitSegment segment, String result) {
        // No LoadingState is published for a scan, so the only states are the result or the error.
        // The segment must be non-null, since its ID is read directly.
        QRCodeRequest request = new QRCodeRequest();
        request.setUuid(result);
        disposable = apiRequest.requestTransactionQR(SharedPreferencesManager.getInstance().getToken(), segment.getId(), request).subscribe(
                data -> {
                    Log.w(TAG, new Gson().toJson(data));
                    ringtone.playRingtone(R.raw.qr_code_success, 2);
                    liveData.setValue(new LoadedState<>(data));
                },
                throwableConsumer
        );
    }
}
