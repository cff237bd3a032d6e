/*
 * A view model that drives sign-in and sign-out against the backend through ApiRequest and reports
 * progress as State objects on one LiveData. Each request posts LoadingState first, then a success
 * or ErrorState. A two-step login is supported: preLogin stores the returned credentials and
 * token, and login then builds the full request from stored device, vehicle and shift values.
 * requestLogin is the exception: it reports loading and errors through the optional IBaseViewModel
 * listener, not LiveData. Logout paths clear SharedPreferencesManager and publish which kind of
 * logout the server asked for.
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

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.DataLogic.AuthorizationLogic;
import route.genie.navigator.DataLogic.NextPointManager;
import route.genie.navigator.DataLogic.GallevoLogic;
import route.genie.navigator.Model.Login.LoginRequest;
import route.genie.navigator.Model.Login.LoginResponse;
import route.genie.navigator.Model.Logout.Logout;
import route.genie.navigator.Model.Route.Point;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.LocationSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.ForceLoginLoaded;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.LoginState;
import route.genie.navigator.State.LogoutDeviceState;
import route.genie.navigator.State.LogoutFromShiftState;
import route.genie.navigator.State.LogoutState;
import route.genie.navigator.State.State;
import route.genie.navigator.WebSocket.WebSocketCaseManagerManagerImpl;
import route.genie.navigator.WebSocket.WebSocketDriverManagerImpl;

public class AuthorizationViewModel extends BaseViewModel {
    private final String TAG = "APP_AuthorizationVM";

    private final ApiRequest apiRequest;
    /**
     * Every outcome of every request in this class goes through this one LiveData, so observers
     * see states in the order they are set.
     */
    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    /**
     * Each request replaces this reference, so onCleared disposes whichever subscription was
     * started last.
     */
    private Disposable disposable;
    private ErrorConverter errorConverter;

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    public AuthorizationViewModel(Application application) {
        super(application);
        apiRequest = new ApiRequest(getApplication());
        errorConverter = new ErrorConverter();

    }

    /**
     * Lets callers push a state onto the same stream as the request results, for example to reset
     * the screen after handling one.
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

    public void preLogin(String login, String pass) {
        liveData.setValue(new LoadingState());

        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setDriver(login);
        loginRequest.setDriver_password(pass);

        // The map step runs before the subscriber, so the token and user ID are already stored
        // when LoadedState reaches observers.
        disposable = apiRequest.requestPersonal_pre_login(loginRequest)
                .map(login1 -> {
                    savePreLoginData(login1);
                    return login1;
                })
                .subscribe(login1 -> {
                    Log.w(TAG, "pre-login response received");

                    // Login and password are kept only when the response has a driver; a
                    // case-manager-only response stores its token but not these values.
                    if (login1.getDriver() != null) {
                        SharedPreferencesManager.getInstance().setLogin(login);
                        SharedPreferencesManager.getInstance().setPass(pass);
                    }

                    liveData.setValue(new LoadedState<LoginResponse>());
                }, throwableConsumer);
    }


    /**
     * The passed state, if not null, is posted on success in place of the default LogoutState, so
     * the caller picks what the screen does next.
     */
    public void preLogout(State state) {
        liveData.setValue(new LoadingState());

        Logout logout = new Logout();
        logout.setApplication_id(SharedPreferencesManager.getInstance().getDvImei());

        disposable = apiRequest.requestPersonal_pre_logout(SharedPreferencesManager.getInstance().getToken(), logout)
                .subscribe(logoutResponse -> {
                    Log.w(TAG, new Gson().toJson(logoutResponse));

                    // clear() runs first, and the five keys are then removed by name as well.
                    SharedPreferencesManager.getInstance().clear();
                    SharedPreferencesManager.getInstance().remove("TOKEN");
                    SharedPreferencesManager.getInstance().remove("LOGIN");
                    SharedPreferencesManager.getInstance().remove("PASS");
                    SharedPreferencesManager.getInstance().remove("USER_ID");
                    SharedPreferencesManager.getInstance().remove("USER_PROFILE");

                    if (state != null) {
                        liveData.setValue(state);
                    } else {
                        liveData.setValue(new LogoutState());
                    }

                }, throwableConsumerLogout);

    }


    /**
     * Shared failure handler for both logout calls; it matches throwableConsumer except for the
     * 401 branch.
     */
    private final Consumer<Throwable> throwableConsumerLogout = throwable -> {

        Log.w(TAG, "" + throwable.getMessage());

        try {
            // Anything that is not a Retrofit HTTP error fails this cast and is reported as lost
            // internet. A null error body raises NullPointerException and falls back to the
            // throwable's message.
            retrofit2.HttpException e = (retrofit2.HttpException) throwable;
            String error = e.response().errorBody().string();
            Log.w(TAG, error);

            liveData.setValue(new ErrorState(errorConverter.getError(e, error)));
            // An unauthorized response ends the session
            if (e.code() == 401) {
                // A 401 posts ErrorState and then LogoutState, so observers get the error text
                // first and the logout right after it.
                liveData.setValue(new LogoutState());
            }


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

    public void login(String login, String pass) {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setDriver(login);
        loginRequest.setDriver_password(pass);
        loginRequest.setLocation(LocationSingleton.getInstance().getLocationPoint());

        // The force flag is sent only for driver type 0 when the profile does not allow login and
        // logout at any time. Other profiles leave it unset.
        if (SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_type() == 0 &&
                !SharedPreferencesManager.getInstance().getUserProfile().getProfile().isLogin_logout_anytime()) {
            loginRequest.setForce(SharedPreferencesManager.getInstance().getIsForce());
        }

        // A shift ID of 0 means no shift is selected, so force_route is sent only for a nonzero
        // ID.
        if (SharedPreferencesManager.getInstance().getShiftId() != 0) {
            loginRequest.setForce_route(SharedPreferencesManager.getInstance().getShiftId());
        }

        loginRequest.setDevice_imei(SharedPreferencesManager.getInstance().getDvImei());
        loginRequest.setDevice_sn(SharedPreferencesManager.getInstance().getDvSerialNumber());
        loginRequest.setQr_code(SharedPreferencesManager.getInstance().getQrCode());
        loginRequest.setPlate(SharedPreferencesManager.getInstance().getPlate());
        loginRequest.setVehicle_id(SharedPreferencesManager.getInstance().getVehicleIdSelected());

        requestLogin(loginRequest);
    }

    /**
     * Unlike the other methods, loading and errors go to the IBaseViewModel listener; only the
     * success result is posted to LiveData. Any listener call is skipped while no listener is set.
     */
    public void requestLogin(LoginRequest loginRequest) {
        if (iBaseViewModel != null) {
            iBaseViewModel.onLoading();
        }

        disposable = apiRequest.requestPersonal_login(loginRequest)
                .map(login -> {
                    // Persisting inside map means the session data and shift are stored before the
                    // web socket init below reads them.
                    AuthorizationLogic.saveData(login);

                    if (login.getRoute() != null) {
                        SharedPreferencesManager.getInstance().setShift(login.getRoute());
                    }

                    return login;
                })
                .subscribe(login -> {
                    Log.w(TAG, "login response received");

                    WebSocketDriverManagerImpl.getInstance().createInitData();
                    WebSocketDriverManagerImpl.getInstance().sendWebSocketPreInitOrInit();

                    // Unconfirmed routes are stored as a JSON string, and only when the list is
                    // non-empty; an empty list leaves any stored value as it was.
                    if (!login.getDriver().getUnconfirmed_routes().isEmpty()) {
                        SharedPreferencesManager.getInstance().setUnconfirmedRoutes(new Gson().toJson(login.getDriver().getUnconfirmed_routes()));
                    }

                    // Either flag in the response, force or delay, selects ForceLoginLoaded; only
                    // when both are false does the normal LoginState go out.
                    if (login.isForce() || login.isDelay()) {
                        liveData.setValue(new ForceLoginLoaded<>(login));
                    } else {
                        liveData.setValue(new LoginState<>(login));
                    }

                }, throwable -> {
                    Log.w(TAG, "" + throwable.getMessage());

                    // The listener gets onLoaded before onError, so the loading display ends even
                    // when the error handling below throws one of the caught exceptions.
                    if (iBaseViewModel != null) {
                        iBaseViewModel.onLoaded();
                    }

                    try {
                        retrofit2.HttpException e = (retrofit2.HttpException) throwable;
                        String error = e.response().errorBody().string();
                        Log.w(TAG, error);

                        if (iBaseViewModel != null) {
                            iBaseViewModel.onError(errorConverter.getError(e, error));
                        }


                    } catch (ClassCastException e) {
                        e.printStackTrace();
                        if (iBaseViewModel != null) {
                            iBaseViewModel.onError(getContext().getResources().getString(R.string.lost_internet));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (iBaseViewModel != null) {
                            iBaseViewModel.onError(throwable.getMessage());
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        if (iBaseViewModel != null) {
                            iBaseViewModel.onError(throwable.getMessage());
                        }
                    }

                    throwable.fillInStackTrace();
                });
    }

    public void logout() {
        liveData.setValue(new LoadingState());

        Logout logout = new Logout();
        // The last known coordinates go to the server as the next start point.
        logout.setNext_start(new Point(LocationSingleton.getInstance().getLastCoordinates().latitude, LocationSingleton.getInstance().getLastCoordinates().longitude));
        logout.setLogoutText(SharedPreferencesManager.getInstance().getUserProfile().getName());
        logout.setDevice_id(SharedPreferencesManager.getInstance().getDvImei());

        disposable = apiRequest.requestLogout(SharedPreferencesManager.getInstance().getToken(), logout)
                .subscribe(logoutResponse -> {
                    Log.w(TAG, new Gson().toJson(logoutResponse));

                    SharedPreferencesManager.getInstance().clear();

                    NextPointManager.setIsNextPointStop(false);

                    // The string event is posted on the default EventBus for whatever subscriber
                    // closes the web socket.
                    EventBus.getDefault().post("websocket_connect_close");

                    // When the server requires a device logout, the token and user ID are also
                    // removed and LogoutDeviceState is posted. Otherwise LogoutFromShiftState is
                    // posted, ending only the shift.
                    if (logoutResponse.isDevice_must_logout()) {
                        SharedPreferencesManager.getInstance().remove("TOKEN");
                        SharedPreferencesManager.getInstance().remove("USER_ID");
                        liveData.setValue(new LogoutDeviceState<>(logoutResponse));
                    } else {
                        liveData.setValue(new LogoutFromShiftState<>(logoutResponse));
                    }

                    // Runs after the state is posted, on both logout branches.
                    GallevoLogic.getInstance().disableGallevo(getContext());

                }, throwableConsumerLogout);
    }

    /**
     * Failure handler for preLogin, mapping errors to ErrorState: an HTTP error becomes the
     * converted body text. A non-HTTP throwable becomes the lost-internet string, and an
     * unreadable or missing body becomes the throwable's message.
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

    /**
     * Driver values are written first and case-manager values second, so a response with both ends
     * with the case manager's user ID and token. A zero ID counts as absent.
     */
    private void savePreLoginData(LoginResponse loginResponse) {
        if (loginResponse.getDriver() != null && loginResponse.getDriver().getId() != 0) {
            SharedPreferencesManager.getInstance().setUserID(String.valueOf(loginResponse.getDriver().getId()));

            SharedPreferencesManager.getInstance().setToken(loginResponse.getDriver().getToken());
        }

        if (loginResponse.getCase_manager() != null && loginResponse.getCase_manager().getId() != 0) {
            SharedPreferencesManager.getInstance().setCaseManager(loginResponse.getCase_manager());

            SharedPreferencesManager.getInstance().setUserID(String.valueOf(loginResponse.getCase_manager().getId()));

            SharedPreferencesManager.getInstance().setToken(loginResponse.getCase_manager().getToken());

            // Case-manager web socket init data is built only after its token and user ID are
            // stored.
            WebSocketCaseManagerManagerImpl.getInstance().createInitData();
        }
    }

}
