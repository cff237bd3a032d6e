/*
 * Shows a centred, cancelable dialog that lists order-status reasons as radio buttons and hands
 * the chosen one to an IReasonDialog listener. One constructor fetches the list through
 * ApiRequest, using the stored token and the given query map. The other fills the group from a
 * list it is passed. Both build the window and views in init. Each button's checked-change
 * listener records the current choice in reasonData, which the submit click reads. A request error
 * becomes a short toast, and dismiss disposes the held subscription before closing.
 */
package route.genie.navigator.UI.Dialogs;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Order.Reason;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.UI.Dialogs.Interface.IReasonDialog;
import route.genie.navigator.Utils.AppUtils;

/**
 * Dialog includes reason for status order
 */
public class ReasonDialog extends BaseDialog {
    private final String TAG = "APP_" + ReasonDialog.class.getSimpleName();

    @BindView(R.id.tv_title)
    protected TextView tv_title;
    @BindView(R.id.radio_g_reasons)
    protected RadioGroup radio_g_reasons;
    @BindView(R.id.img_cancel)
    protected ImageView img_cancel;
    @BindView(R.id.btn_submit)
    protected Button btn_submit;

    /**
     * Gets the chosen reason, or the onNoReasons notice. It is null until
     * setOnReasonDialogListener runs, and every use checks for null.
     */
    private IReasonDialog iReasonDialog;
    /**
     * Reason whose button was checked most recently. It is null until the user picks one, and
     * submit does nothing while it is null.
     */
    private Reason reasonData;

    private Disposable disposable;

    private final Consumer<Throwable> throwableConsumer;

    private ErrorConverter errorConverter;
    private ApiRequest apiRequest;

    public ReasonDialog(Context context, Order order, Map<String, String> param) {
        super(context);


        // Turns a failure into toast text. An HttpException gives the server's error body run
        // through errorConverter. Any other throwable fails the cast and gives the lost_internet
        // string. An unreadable body, or a null response or body, falls back to the throwable's
        // own message.
        throwableConsumer = e -> {
            Log.w(TAG, e.getMessage());

            String error;

            try {
                HttpException httpException = (HttpException) e;
                // Reading the body consumes it, so it is read once and the same string is both
                // logged and converted.
                String strError = httpException.response().errorBody().string();

                Log.w(TAG, strError);
                error = errorConverter.getError(httpException, strError);
            } catch (ClassCastException cce) {
                cce.printStackTrace();
                error = getContext().getResources().getString(R.string.lost_internet);
            } catch (IOException e1) {
                e1.printStackTrace();
                error = e.getMessage();
            } catch (NullPointerException npe) {
                npe.printStackTrace();
                error = e.getMessage();
            }

            e.fillInStackTrace();
            AppUtils.showToast(getContext(), error, Toast.LENGTH_SHORT);
        };

        // init has to run before the request so that radio_g_reasons is already bound when
        // setRadioGroup adds to it.
        init();

        apiRequest = new ApiRequest(getContext());
        // Created before subscribing, because the error handler calls into it.
        errorConverter = new ErrorConverter();

        disposable = apiRequest.requestGetReasons(SharedPreferencesManager.getInstance().getToken(), param)
                .subscribe(reasonList -> {
                    Log.w(TAG, new Gson().toJson(reasonList));
                    // An empty list leaves nothing to pick, so the listener, if set, is told
                    // through onNoReasons and the dialog closes itself.
                    if(!reasonList.isEmpty())
                        setRadioGroup(reasonList);
                    else {
                        if(iReasonDialog != null)
                            iReasonDialog.onNoReasons();
                        dismiss();
                    }
                }, throwableConsumer);
    }

    /**
     * Fills the group straight from a ready list, so no request is made.
     */
    public ReasonDialog(Context context, Order order, List<Reason> reasonList) {
        super(context);

        throwableConsumer = e -> {
            Log.w(TAG, e.getMessage());

            String error;

            try {
                HttpException httpException = (HttpException) e;
                String strError = httpException.response().errorBody().string();

                Log.w(TAG, strError);
                error = errorConverter.getError(httpException, strError);
            } catch (ClassCastException cce) {
                cce.printStackTrace();
                error = getContext().getResources().getString(R.string.lost_internet);
            } catch (IOException e1) {
                e1.printStackTrace();
                error = e.getMessage();
            } catch (NullPointerException npe) {
                npe.printStackTrace();
                error = e.getMessage();
            }

            e.fillInStackTrace();
            AppUtils.showToast(getContext(), error, Toast.LENGTH_SHORT);
        };

        init();
        // Runs after init, because the radio group is bound there.
        setRadioGroup(reasonList);
    }

    @Override
    public void setUIContent(View view) {

    }

    /**
     * Set listener for the chosen reason
     * @param listener Interface
     */
    public void setOnReasonDialogListener(IReasonDialog listener) {
        // With no listener, submit clicks are ignored and an empty fetched list only closes the
        // dialog.
        iReasonDialog = listener;
    }

    /**
     * Shared setup for both constructors. It centres the window, allows back-press cancel,
     * inflates dialog_reason, binds the views and wires the submit and close clicks.
     */
    private void init() {
        WindowManager.LayoutParams windowLayout = getWindow().getAttributes();
        windowLayout.gravity = Gravity.CENTER;
        getWindow().setAttributes(windowLayout);

        setTitle(null);
        setCancelable(true);
        setOnCancelListener(null);

        View view = View.inflate(getContext(), R.layout.dialog_reason, null);

        ButterKnife.bind(this, view);

        setUIContent(view);

        // throttleFirst lets a click through and drops any others within 500 ms; taps at 0, 300
        // and 600 ms deliver only 0 and 600. Submit forwards reasonData and closes only when both
        // a listener and a choice exist.
        disposable = RxView.clicks(btn_submit)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(
                        o -> {
                            if(iReasonDialog != null && reasonData != null) {
                                iReasonDialog.onGetReason(reasonData);
                                dismiss();
                            }
                        },
                        Throwable::printStackTrace
                );

        disposable = RxView.clicks(img_cancel)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(
                        o -> dismiss(),
                        Throwable::printStackTrace
                );

        setContentView(view);

        // Width fills the screen and height wraps the content, and the gravity set at the start
        // keeps the window centred.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void dismiss() {
        // Disposing first stops click or request callbacks from reaching a dialog that is closing.
        if(disposable != null && !disposable.isDisposed())
            disposable.dispose();
        super.dismiss();
    }

    /**
     * Set title dialog
     * @param tv_title Title for dialog
     */
    public void setTitleText(String tv_title) {
        // The parameter shadows the field, hence this.tv_title. Null or empty input sets the title
        // to an empty string.
        if(tv_title != null && !tv_title.isEmpty())
            this.tv_title.setText(tv_title);
        else
            this.tv_title.setText("");
    }

    /**
     * Adds one button per reason in list order. An empty list adds nothing.
     */
    private void setRadioGroup(List<Reason> reasonList) {

        for (Reason reason : reasonList)
            addRadioButton(reason);
    }

    private void addRadioButton(Reason reason) {
        RadioButton radioButton = (RadioButton) View.inflate(getContext(), R.layout.reason_item, null);

        // A failure while setting the text or listener is only logged, and the button is still
        // added.
        try {
            radioButton.setText(reason.getReason());
            // The RadioGroup unchecks the previous button when another is picked, so reasonData
            // ends up as the reason of the most recently checked button.
            radioButton.setOnCheckedChangeListener((view, isChecked) -> {
                if(view.isChecked())
                    reasonData = reason;
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        radio_g_reasons.addView(radioButton);
    }
}
