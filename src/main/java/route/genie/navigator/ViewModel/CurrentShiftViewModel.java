/*
 * Fetches the driver's current shift with the saved token, copies its settings into
 * SharedPreferencesManager and turns the result into a State on liveData for the screen to
 * observe. getCurrentShift first sets LoadingState. On success it either stores the shift and runs
 * currentShiftLogic, or, when the shift has no id, clears the stored shift data and sets
 * LoginNotReadyState. Failures go through throwableConsumer, which maps them to an ErrorState, and
 * onCleared disposes the latest subscription.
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

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.Shift.Shift;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.LoginForceState;
import route.genie.navigator.State.LoginNotReadyState;
import route.genie.navigator.State.LoginReadyState;
import route.genie.navigator.State.NoVehicleState;
import route.genie.navigator.State.State;
import route.genie.navigator.WebSocket.WebSocketDriverManagerImpl;

public class CurrentShiftViewModel extends BaseViewModel {
    private final String TAG = "APP_CurrentShiftVM";
    /**
     * Single output for the screen: loading, login, no-vehicle and error outcomes are all posted
     * here with setValue, which LiveData allows only on the main thread.
     */
    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    private final ApiRequest apiRequest;
    /**
     * Each getCurrentShift call replaces this reference, so onCleared disposes only the most
     * recent subscription.
     */
    private Disposable disposable;
    private ErrorConverter errorConverter;


    public CurrentShiftViewModel(@NonNull Application application) {
        super(application);
        apiRequest = new ApiRequest(getApplication());
        errorConverter = new ErrorConverter();
    }

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }



    /**
     * Maps a failed request to an ErrorState. An HttpException has its error body read and
     * converted by errorConverter. Any other throwable fails the cast and shows the lost_internet
     * string. An IOException or NullPointerException while handling it falls back to the
     * throwable's own message.
     */
    private final Consumer<Throwable> throwableConsumer = throwable -> {
        Log.w(TAG, throwable.getMessage() + "");
        try {

            HttpException error = (HttpException) throwable;
            String bodyString = error.response().errorBody().string();
            Log.w(TAG, bodyString);
            liveData.setValue(new ErrorState(errorConverter.getError(error, bodyString)));
        }catch (ClassCastException e) {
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


    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void currentShiftLogic( Shift shift){
        // Statuses 3 and 2 are checked separately, and any other status sets neither login state
        // here.
        if (shift.getStatus() == 3) {
            liveData.setValue(new LoginForceState());
        }
        if (shift.getStatus() == 2) {
            liveData.setValue(new LoginReadyState());
        }
        // This check runs after the status checks whatever the status is. When no web socket
        // exists and no vehicle name is stored, NoVehicleState becomes the latest value. For
        // example, status 2 with neither present posts LoginReadyState and then NoVehicleState.
        if (WebSocketDriverManagerImpl.getInstance().getWebSocket() == null
                &&
             SharedPreferencesManager.getInstance().getVehicleName() == null) {
            liveData.setValue(new NoVehicleState());
        }
    }


    /**
     * A failed request is passed to throwableConsumer, which replaces LoadingState with an
     * ErrorState.
     */
    public void getCurrentShift() {
        liveData.setValue(new LoadingState());
        disposable = apiRequest.requestCurrentShifts(SharedPreferencesManager.getInstance().getToken())
                .subscribe(shift -> {
                    Log.w(TAG, new Gson().toJson(shift));
                    // A shift with an id is treated as current; a null id takes the cleanup branch
                    // instead.
                    if (shift.getId() != null) {
                        //All the data are from current shift call.
                        SharedPreferencesManager.getInstance().setRouteId(shift.getId());
                        // The nullable flags are written only when present, so a missing value
                        // keeps whatever was stored before. The payment keys and content types are
                        // written as received.
                        if (shift.getWith_segments() != null)
                        SharedPreferencesManager.getInstance().setWithSegments(shift.getWith_segments());
                        if (shift.getHas_signature() != null)
                        SharedPreferencesManager.getInstance().setIsSignatureDialog(shift.getHas_signature());
                        SharedPreferencesManager.getInstance().setAuthorizeNetApiLoginId(shift.getAuthorize_login_id());
                        SharedPreferencesManager.getInstance().setAuthorizeNetClientKey(shift.getAuthorize_client_key());
                        SharedPreferencesManager.getInstance().setContentTypes(shift.getContent_types());
                        if (shift.getSetup_completed() != null)
                        SharedPreferencesManager.getInstance().setSetupComplete(shift.getSetup_completed());
                        // The whole shift is saved before currentShiftLogic picks the login or
                        // vehicle state from that same shift.
                        SharedPreferencesManager.getInstance().setShift(shift);
                        currentShiftLogic(shift);
                    } else {
                        // if shift is empty then clean current shift, plate, qr code and selected vehicle
                        SharedPreferencesManager.getInstance().remove("SHIFT");
                        SharedPreferencesManager.getInstance().remove("PLATE");
                        SharedPreferencesManager.getInstance().remove("QR_CODE");
                        SharedPreferencesManager.getInstance().remove("VEHICLE_ID_SELECTED");
                        // After the stored keys are cleared, the web socket manager prepares its
                        // initial data and a string event is posted on the default EventBus before
                        // the screen gets LoginNotReadyState.
                        WebSocketDriverManagerImpl.getInstance().createPreInitData();
                        EventBus.getDefault().post("try_to_connect_websocket");
                        liveData.setValue(new LoginNotReadyState());
                    }
                }, throwableConsumer);
    }
    }
