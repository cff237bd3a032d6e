/*
 * Asks for a mileage reading of a given kind and sends it to the server. While the field is empty,
 * the confirm button is disabled and an error hint shows. On confirm, the text goes to the
 * listener and is then sent based on AppSettings' ending-mileage flag: either as captured miles
 * for the stored route with its kind, or as mileage for the stored vehicle. A successful START
 * capture marks mileage as done and posts "COMPLETE_SETUP"; any success dismisses, while a request
 * error shows a toast and keeps the non-cancelable dialog open. The dialog listens on EventBus
 * only while shown and closes on a LogoutWebSocket event.
 */
package route.genie.navigator.UI.Dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.AppConstants;
import route.genie.navigator.AppSettings;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.Logout.LogoutWebSocket;
import route.genie.navigator.Model.Vehicle.Mileage;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.UI.Dialogs.Interface.IMileageDialog;
import route.genie.navigator.Utils.AppUtils;

public class MileageDialog extends BaseDialog {

    private final String TAG = "APP_MileageDialog";

    @BindView(R.id.til_mileage) protected TextInputLayout til_mileage;
    @BindView(R.id.edt_mileage) protected EditText edt_mileage;
    @BindView(R.id.btn_confirm) protected Button btn_confirm;
    private IMileageDialog iMileageDialog;
    /**
     * Holds only the latest subscription: the text-watch one is replaced by the click one, which a
     * confirm replaces in turn with the request, so dismiss disposes whichever is current.
     */
    private Disposable disposable;

    // Mileage Kind
    private AppConstants.MilesKind milesKind;

    /**
     * Runs on a successful response from either request; only the START kind sets the stored flag
     * and signals setup completion.
     */
    private final Consumer<Mileage> consumer = mileage -> {
        Log.w(TAG, new Gson().toJson(mileage));

        if (milesKind == AppConstants.MilesKind.START) {
            SharedPreferencesManager.getInstance().setIsMileage(true);

            EventBus.getDefault().post("COMPLETE_SETUP");
        }

        dismiss();
    };

    /**
     * Errors go to errorMessage, which shows a toast without dismissing.
     */
    private final Consumer<Throwable> throwableConsumer = this::errorMessage;

    // Error Converter
    private final ErrorConverter errorConverter;

    // API Request
    private final ApiRequest apiRequest;

    public MileageDialog(Context context, AppConstants.MilesKind kind) {
        super(context);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;

        getWindow().setAttributes(params);
        setTitle(null);
        setCancelable(false);
        setOnCancelListener(null);

        View inflate = View.inflate(context, R.layout.dialog_mileage, null);
        ButterKnife.bind(this, inflate);

        setUIContent(inflate);

        this.milesKind = kind;

        errorConverter = new ErrorConverter();
        apiRequest = new ApiRequest(getContext());

        // textChanges emits the current text on subscribe, so the button starts disabled while the
        // field is empty.
        disposable = RxTextView.textChanges(edt_mileage)
                .map(TextUtils::isEmpty)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {

                    if (aBoolean) {
                        til_mileage.setError(getContext().getResources().getString(R.string.mileage_is_empty));

                        btn_confirm.setEnabled(false);
                        btn_confirm.setBackground(getContext().getResources().getDrawable(R.drawable.btn_bg_corner_gray));

                    } else {
                        til_mileage.setError("");

                        btn_confirm.setEnabled(true);
                        btn_confirm.setBackground(getContext().getResources().getDrawable(R.drawable.btn_bg_corner));
                    }
                });

        disposable = RxView.clicks(btn_confirm)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(data -> {

                    // The listener receives the raw text before any request is sent, whatever the
                    // request's outcome.
                    if (iMileageDialog != null && !edt_mileage.getText().toString().isEmpty()) {
                        iMileageDialog.onGetMileage(edt_mileage.getText().toString());
                    }

                    // The NumberFormatException catch covers both the mileage and the stored
                    // vehicle ID. For example, "3000000000" exceeds the int range and throws, so
                    // the dialog dismisses without sending anything.
                    try {
                        if (AppSettings.getInstance().isEnding_mileage()) {
                            Mileage capture = Mileage.newBuilder()
                                    .setMiles(Integer.parseInt(edt_mileage.getText().toString()))
                                    .setKind(milesKind.getValue())

                                    .build();

                            // The captured miles are sent with the stored route ID, not the
                            // vehicle.
                            disposable = apiRequest.requestCaptureMiles(SharedPreferencesManager.getInstance().getToken(), SharedPreferencesManager.getInstance().getRouteId(), capture)
                                    .subscribe(consumer, throwableConsumer);
                        } else {
                            disposable = apiRequest.requestAddMileage(SharedPreferencesManager.getInstance().getToken(), Mileage.newBuilder()
                                    .setMileage(Integer.parseInt(edt_mileage.getText().toString()))
                                    .setVehicle(Integer.parseInt(SharedPreferencesManager.getInstance().getVehicleID()))
                                    .build())
                                    .subscribe(consumer, throwableConsumer);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();

                        dismiss();
                    }
                });

        setContentView(inflate);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setUIContent(View view) {
        // Keeps the soft keyboard hidden when the dialog first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Subscribe
    public void onEvent(LogoutWebSocket request) {
        dismiss();
    }

    @Override
    public void show() {
        super.show();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void dismiss() {

        // Unregistering here pairs with the registration in show.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        super.dismiss();
    }

    public void setOnMileageDialogListener(IMileageDialog listener) {
        this.iMileageDialog = listener;
    }

    /**
     * An HttpException yields the server error body through errorConverter. Any other throwable
     * fails the cast and shows the lost-internet string. An IOException while reading the body, or
     * a null response or body, falls back to the throwable's own message.
     */
    private void errorMessage(Throwable throwable) {
        String message = null;

        try {

            HttpException exception = (HttpException) throwable;
            String error = exception.response().errorBody().string();
            Log.w(TAG, error);

            message = errorConverter.getError(exception, error);

        } catch (ClassCastException e) {
            e.printStackTrace();
            message = getContext().getResources().getString(R.string.lost_internet);

        } catch (IOException e) {
            e.printStackTrace();
            message = throwable.getMessage();

        } catch (NullPointerException e) {
            e.printStackTrace();
            message = throwable.getMessage();
        }

        throwable.fillInStackTrace();
        AppUtils.showToast(getContext(), message, Toast.LENGTH_SHORT);
    }
}
