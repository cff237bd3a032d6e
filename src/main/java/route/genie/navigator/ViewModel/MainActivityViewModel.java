/*
 * Holds the main screen's display state and finishes the user's initial setup on the server.
 * Screen switches go through the onShow methods, which write a State into liveData. Some switches
 * are accepted only from certain current states. A "COMPLETE_SETUP" string posted on the default
 * EventBus starts a check of flags stored in SharedPreferencesManager and AppSettings. If every
 * check passes, completeSetup sends the request. A request failure is turned into an ErrorState on
 * the same liveData, so the error replaces whatever screen state was showing.
 */
package route.genie.navigator.ViewModel;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.AppSettings;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.EndShiftState;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.MainContentState;
import route.genie.navigator.State.MainContentWithoutShiftState;
import route.genie.navigator.State.ShiftContentState;
import route.genie.navigator.State.State;

/**
 * ViewModel класс для MainActivity
 */
public class MainActivityViewModel extends BaseViewModel {

    private final String TAG = "APP_MainVM";

    /**
     * Current screen state that the activity observes. It starts as null, which onShowShiftContent
     * treats like a main-content state.
     */
    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    private final ApiRequest apiRequest;
    /**
     * Only the latest subscription is kept. Each onEvent or completeSetup call overwrites it, so
     * onCleared disposes only the last one.
     */
    private Disposable disposable;

    private ErrorConverter errorConverter;

    /**
     * The isRegistered guard stops the same instance from registering with the bus twice.
     */
    public MainActivityViewModel(Application app) {
        super(app);

        // регистрируем на получение событий через шину
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        apiRequest = new ApiRequest(getApplication());
        errorConverter = new ErrorConverter();

    }

    @Override
    protected void onCleared() {
        // Unregistering here means the default bus no longer holds this instance or delivers
        // events to it after the ViewModel is cleared.
        super.onCleared();
        // убираем подписку на события шины
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }


    /**
     * Shared error handler for requests. An HttpException has its error body read and converted
     * into a message. Any other throwable fails the cast and shows the lost_internet string. An
     * IOException while reading the body, or a null response or error body, shows the throwable's
     * own message.
     */
    private final Consumer<Throwable> throwableConsumer = throwable -> {
        Log.w(TAG, "" + throwable.getMessage());

        try {
            // конвертируем полученную ошибку и формируем строку для вывода
            HttpException httpException = (HttpException) throwable;
            // errorBody() can return null, and that case is handled by the NullPointerException
            // branch below.
            String errorMessage = httpException.response().errorBody().string();

            Log.w(TAG, errorMessage);

            liveData.setValue(new ErrorState(errorConverter.getError(httpException, errorMessage)));
        } catch (ClassCastException e) {
            e.printStackTrace();

            liveData.setValue(new ErrorState(getContext().getResources().getString(R.string.lost_internet)));

        } catch (IOException e) {
            e.printStackTrace();

            // отображаем ошибку
            liveData.setValue(new ErrorState(throwable.getMessage()));
        } catch (NullPointerException e) {
            e.printStackTrace();

            // отображаем ошибку
            liveData.setValue(new ErrorState(throwable.getMessage()));
        }

        throwable.fillInStackTrace();
    };

    //=============================== ОБРАБОТКА СОБЫТИЙ ===============================

    @Subscribe
    public void onEvent(final String message) {
        // EventBus calls @Subscribe methods on the posting thread by default. observeOn moves the
        // switch onto the main thread, so completeSetupLogic and any later liveData.setValue run
        // there.
        disposable = Observable.just(message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // Only "COMPLETE_SETUP" does anything. Any other string is received and
                    // ignored.
                    switch (s) {
                        case "COMPLETE_SETUP":
                            Log.w(TAG, message);
                            completeSetupLogic();
                            break;
                    }
                }, Throwable::printStackTrace);
    }

    //=============================== ЛОГИКА ===============================

    /**
     * проверка совершения всех обязательных действий перед завершением настройки
     */
    private void completeSetupLogic() {
        // Once the setup-complete flag is true, every further event is a no-op. That flag is set
        // only by a successful completeSetup.
        if (!SharedPreferencesManager.getInstance().getSetupComplete()) {
            // условие для активности диалогов ТС
            boolean vehicleHomeFlag = SharedPreferencesManager.getInstance().getUserProfile().getProfile().isVehicle_home() && SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_type() == 0 && SharedPreferencesManager.getInstance().getVehicleHomeDialog();
            // условие для активности диалогов для водителя
            boolean driverFlag = !SharedPreferencesManager.getInstance().getVehicleHomeDialog() && SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_type() == 1;

            // проверяем завершение заполнения диалога ввода грузоподъемности для типов ТС 1 и 2
            boolean capacityConstraint = ((SharedPreferencesManager.getInstance().getUserProfile().getProfile().getVehicle_detail().getVehicle_type() == 2) || (SharedPreferencesManager.getInstance().getUserProfile().getProfile().getVehicle_detail().getVehicle_type() == 1)) && SharedPreferencesManager.getInstance().getCapacityDialog();

            // для типа ТС 0 диалог грузоподъемности не требуется
            boolean trailerFlag = (SharedPreferencesManager.getInstance().getUserProfile().getProfile().getVehicle_detail().getVehicle_type() == 0) || capacityConstraint;

            // проверяем завершение выполнения чек-листа
            boolean checkListFlag = SharedPreferencesManager.getInstance().getIsCheckList();

            // проверка заполнения пробега
            boolean mileageFlag = !AppSettings.getInstance().isMileage_check()
                    || SharedPreferencesManager.getInstance().getIsMileage();

            // проверка заполнения обязательных спец требованй
            boolean itemsFlag = SharedPreferencesManager.getInstance().getIsItems();

            // Every check must pass. Capacity is needed only for vehicle types 1 and 2, and type 0
            // skips it. Any other vehicle type never passes trailerFlag. Mileage entry is required
            // only when the app-wide mileage setting is on; with that setting off mileageFlag
            // passes.
            if ((vehicleHomeFlag || driverFlag) && trailerFlag && checkListFlag && mileageFlag && itemsFlag) {
                // For example, driver_type 1 with the vehicle-home dialog flag false gives
                // driverFlag true. With vehicle_type 1 and the capacity dialog done,
                // capacityConstraint and trailerFlag are true. The request is then sent if the
                // check-list, mileage and items flags also pass.
                completeSetup();
            }
        }
    }

    public void onShowShiftContent() {
        // Switches to the shift screen only from either main-content state or from the initial
        // null. From ShiftContentState, EndShiftState or ErrorState the value is left unchanged.
        if (liveData.getValue() instanceof MainContentState || liveData.getValue() instanceof MainContentWithoutShiftState || getLiveData().getValue() == null)
            liveData.setValue(new ShiftContentState());
    }

    public void onShowMainContent() {
        // Returns to main content only from the shift or end-shift screens. From ErrorState or
        // either main-content state nothing changes.
        if (liveData.getValue() instanceof ShiftContentState || liveData.getValue() instanceof EndShiftState)
            liveData.setValue(new MainContentState());
    }

    public void onShowEndShiftContent() {
        // Unconditional, unlike the two methods above. It replaces any current state, including
        // ErrorState.
        liveData.setValue(new EndShiftState());
    }

    public void onShowMainContentWithoutShift() {
        liveData.setValue(new MainContentWithoutShiftState());
    }


    //=============================== ЗАПРОСЫ ===============================


    public void completeSetup() {
        // Uses the stored token. On success only the local flag changes and liveData is not
        // touched. On failure throwableConsumer posts an ErrorState.
        disposable = apiRequest.requestComplete_setup(SharedPreferencesManager.getInstance().getToken())
                .subscribe(element -> {
                    Log.w(TAG, "API: complete_setup");
                    // Persisting this flag makes later COMPLETE_SETUP events stop before any
                    // checks.
                    SharedPreferencesManager.getInstance().setSetupComplete(true);
                }, throwableConsumer);
    }
}
