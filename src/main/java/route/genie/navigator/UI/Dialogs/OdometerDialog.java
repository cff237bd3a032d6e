/*
 * Collects an odometer reading for a group of orders in a dialog the user cannot cancel, then
 * sends it to the server or saves it for offline mode. The constructor sets up two Rx
 * subscriptions. The first checks the text field on every change and turns the confirm button on
 * or off. The second runs on a throttled click: it builds an Odometer, notifies the listener, then
 * either stores it as JSON offline or posts it through ApiRequest and writes the value back onto
 * each order. show registers with EventBus and dismiss unregisters, so logout and "unassign_order"
 * events can close the dialog only while it is registered.
 */
package route.genie.navigator.UI.Dialogs;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;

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
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.Logout.LogoutWebSocket;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Vehicle.Odometer;
import route.genie.navigator.OfflineMode.OfflineModeLogic;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.UI.Dialogs.Interface.IOdometerDialog;
import route.genie.navigator.Utils.AppUtils;

public class OdometerDialog extends BaseDialog {

    @BindView(R.id.til_odometer)
    protected TextInputLayout til_odometer;
    @BindView(R.id.edt_odometer)
    protected EditText edt_odometer;
    @BindView(R.id.btn_confirm)
    protected Button btn_confirm;

    /**
     * Log tag used when the server response and error bodies are logged.
     */
    private final String TAG = "APP_OdometerDialog";

    /**
     * Optional listener set through setOnOdometerDialogListener; it may still be null at click
     * time, so every call is guarded.
     */
    private IOdometerDialog iOdometerDialog;

    /**
     * The constructor stores the reference it is given, so the removals in onEvent and the
     * odometer values set after a successful request act on the caller's list.
     */
    private final List<Order> orderList;
    private final ErrorConverter errorConverter;
    private final ApiRequest apiRequest;
    /**
     * dismiss disposes whatever subscription this field holds when it runs.
     */
    private Disposable disposable;

    /**
     * is_start_value is copied into the submitted Odometer and, on success, decides whether each
     * order gets setOdometer_start or setOdometer_end.
     */
    public OdometerDialog(@NonNull Context context, List<Order> orderList, boolean is_start_value) {
        super(context);

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(layoutParams);
        //Negating the default attributes
        this.setTitle(null);
        // Back press and outside touches do not close the dialog. Only a successful submit, an
        // offline save or an EventBus event calls dismiss.
        this.setCancelable(false);
        this.setOnCancelListener(null);

        @SuppressLint("InflateParams") View view = View.inflate(context, R.layout.dialog_odometer, null);
        // Views must be bound before setUIContent and the subscriptions below, which use
        // edt_odometer, til_odometer and btn_confirm.
        ButterKnife.bind(this, view);

        setUIContent(view);

        this.orderList = orderList;

        errorConverter = new ErrorConverter();
        apiRequest = new ApiRequest(getContext());

        // RxTextView.textChanges also emits the current text when subscribed. An empty field
        // therefore starts with the error shown and the button disabled.
        disposable = RxTextView.textChanges(edt_odometer)
                .map(TextUtils::isEmpty)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        til_odometer.setError(getContext().getResources().getString(R.string.odometer_is_empty));
                        btn_confirm.setEnabled(false);
                        btn_confirm.setBackground(getContext().getResources().getDrawable(R.drawable.btn_bg_corner_gray));
                    } else {
                        // Passing empty text to setError hides the error.
                        til_odometer.setError("");
                        btn_confirm.setEnabled(true);
                        btn_confirm.setBackground(getContext().getResources().getDrawable(R.drawable.btn_bg_corner));
                    }

                }, Throwable::printStackTrace);

        // throttleFirst keeps the first tap and drops any tap within the next 500 ms, so a quick
        // double tap sends one reading.
        disposable = RxView
                .clicks(btn_confirm)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    Odometer odometer = new Odometer();
                    // Non-empty text can still fail here, for example a value above
                    // Integer.MAX_VALUE. The exception is caught so the click subscription stays
                    // alive and the tap is ignored.
                    try {
                        // For example, the text "48213" becomes the value 48213.
                        odometer.setValue(Integer.parseInt(edt_odometer.getText().toString()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }
                    odometer.setIs_start_value(is_start_value);
                    // Ids come from the list as it is at tap time, so orders removed by an earlier
                    // unassign event are left out.
                    for (Order order : this.orderList) {
                        odometer.getOrders().add(order.getId());
                    }

                    // The listener is called before saving or sending, so it receives the reading
                    // even if the server later rejects it.
                    if (iOdometerDialog != null) {
                        iOdometerDialog.onOdometer(odometer);
                    }

                    // In offline mode the reading is queued under the "odometer" key and the
                    // dialog closes. The orders' odometer fields are not updated on this path.
                    if (OfflineModeLogic.getInstance().isOfflineMode()) {
                        OfflineModeLogic.getInstance().insertToRoom("odometer", new Gson().toJson(odometer));
                        dismiss();
                    } else {
                        // The orders are updated and the dialog closed only on success. On error,
                        // throwableConsumer shows a toast and the dialog stays open, so the user
                        // can tap confirm again.
                        disposable = apiRequest
                                .requestOdometer(SharedPreferencesManager.getInstance().getToken(), odometer)
                                .subscribe(odometerList -> {
                                    Log.w(TAG, new Gson().toJson(odometerList));
                                    for (Order order : orderList) {
                                        if (is_start_value) {
                                            order.setOdometer_start(odometer.getValue());
                                        } else {
                                            order.setOdometer_end(odometer.getValue());
                                        }
                                    }

                                    dismiss();

                                }, throwableConsumer);
                    }

                }, Throwable::printStackTrace);

        // Width fills the screen and height wraps the content. This is set after setContentView so
        // the layout applies to the attached content.
        setContentView(view);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setUIContent(View view) {
        // Keeps the soft keyboard hidden when the dialog first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void show() {
        super.show();
        // The guard matters because EventBus throws if an already registered subscriber registers
        // again, and show can be called more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void dismiss() {
        // Guarded so that calling dismiss before show, or twice, does not try to unregister a
        // subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        super.dismiss();
    }

    @Subscribe
    public void onEvent(LogoutWebSocket logoutWebSocket) {
        // A logout closes the dialog only when it is on screen.
        if (isShowing())
            dismiss();
    }

    @Subscribe
    public void onEvent(final Order order) {
        // Only unassign messages act here, and getWebSocketMessage must not be null. The first
        // order with a matching id is removed, and the dialog closes once none are left. Example:
        // with ids [4, 7], unassigning 7 leaves [4] and the dialog stays; unassigning 4 then
        // empties the list and dismisses. A null or already empty list dismisses right away.
        if (order.getWebSocketMessage().equals("unassign_order")) {
            if (orderList != null && !orderList.isEmpty()) {
                for (int i = 0; i < orderList.size(); i++) {
                    if (orderList.get(i).getId() == order.getId()) {
                        orderList.remove(i);
                        break;
                    }
                }

                if (orderList.isEmpty())
                    dismiss();
            } else {
                dismiss();
            }
        }
    }

    /**
     * Error handler for the odometer request, kept as a field so it can be passed to subscribe.
     */
    private final Consumer<Throwable> throwableConsumer = this::errorMessage;

    /**
     * An HttpException has its error body read, logged and turned into text by ErrorConverter. Any
     * other throwable fails the cast and shows the lost_internet string. An IOException while
     * reading the body, or a NullPointerException when the response or body is missing, falls back
     * to the throwable's own message. In every case the result is shown as a short toast.
     */
    private void errorMessage(Throwable throwable) {
        String message;
        try {
            HttpException error = (HttpException) throwable;
            String errorBody = error.response().errorBody().string();
            Log.w(TAG, errorBody);
            message = errorConverter.getError(error, errorBody);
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

    /**
     * The new listener replaces any earlier one and is used on the next confirm tap.
     */
    public void setOnOdometerDialogListener(IOdometerDialog iOdometerDialog) {
        this.iOdometerDialog = iOdometerDialog;
    }
}
