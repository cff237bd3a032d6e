/*
 * Lets a user pay for one or more unpaid orders of a client, starting from the order the dialog
 * was opened with. On view creation it asks the server for that client's unpaid orders and shows
 * them in a selectable list; ticking an order changes running totals and the order list held in
 * one shared PaymentRequest. The payment radio buttons appear only for methods the opening order
 * allows; choosing one sets the request's method and shows its input section. The collect button
 * goes through createRequest: card payments are first encrypted by the Authorize.Net Accept SDK,
 * whose callback sends the request, while cash, check, voucher and pass requests go straight to
 * the server. A successful reply marks the matching cached orders as paid, posts "resume" on
 * EventBus and closes the dialog, while EventBus connectivity events reload the orders and a
 * matching paid-order event closes it.
 */
package route.genie.navigator.UI.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.authorize.acceptsdk.AcceptSDKApiClient;
import net.authorize.acceptsdk.datamodel.merchant.ClientKeyBasedMerchantAuthentication;
import net.authorize.acceptsdk.datamodel.transaction.CardData;
import net.authorize.acceptsdk.datamodel.transaction.EncryptTransactionObject;
import net.authorize.acceptsdk.datamodel.transaction.TransactionObject;
import net.authorize.acceptsdk.datamodel.transaction.TransactionType;
import net.authorize.acceptsdk.datamodel.transaction.callbacks.EncryptTransactionCallback;
import net.authorize.acceptsdk.datamodel.transaction.response.EncryptTransactionResponse;
import net.authorize.acceptsdk.datamodel.transaction.response.ErrorTransactionResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Adapter.PaymentTripAdapter;
import route.genie.navigator.AppConstants;
import route.genie.navigator.AppHelper;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.InternetConnection;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Order.UnPaidOrderRequest;
import route.genie.navigator.Model.Payment.PaymentRequest;
import route.genie.navigator.Model.Payment.PaymentResponse;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.UI.CustomeView.VoucherNumberView;
import route.genie.navigator.UI.Dialogs.Interface.IPaymentDialog;
import route.genie.navigator.UI.Fragments.QRCodePaymentFragment;
import route.genie.navigator.Utils.AppUtils;

public class PaymentDialog extends DialogFragment implements EncryptTransactionCallback {

    private final String TAG = "APP_PaymentDialog";
    /**
     * Compared with the card field text as typed, grouping spaces included, so ten digits shown as
     * "1234 5678 90" already reach 12 characters.
     */
    private final int MIN_CARD_NUMBER_LENGTH = 12;
    /**
     * Upper bound for the month field; isCheckMonth rejects any parsed value above it.
     */
    private final int MONTH_COUNT = 12;
    /**
     * Minimum CVV length; shorter input gets the "CVV is invalid!" error.
     */
    private final int CVV_COUNT = 3;
    /**
     * Prepended to whatever the year field holds before it goes into the card data, so two digits
     * "YY" become "20YY".
     */
    private final String YEAR_PREFIX = "20";
    private final boolean is_at_do = false;

    /**
     * One view per voucher input row, kept in the same order as the children of
     * voucher_info_content, so list index i is child i; addVoucherNumber depends on this to remove
     * the right row.
     */
    private final List<VoucherNumberView> voucherNumberViews;

    /**
     * Container for the QR code fragment that paymentLogic adds for the pass method and removes on
     * every method change.
     */
    @BindView(R.id.fragment_pass)
    protected FrameLayout fragment_pass;

    @BindView(R.id.tv_client_name)
    protected TextView tv_client_name;
    @BindView(R.id.recycler_trip)
    protected RecyclerView recycler_trip;
    @BindView(R.id.tv_summery)
    protected TextView tv_summery;
    @BindView(R.id.pg_bar)
    protected ProgressBar pg_bar;

    @BindView(R.id.edt_card)
    protected EditText edt_card;
    @BindView(R.id.til_card)
    protected TextInputLayout til_card;
    @BindView(R.id.edt_month)
    protected EditText edt_month;
    @BindView(R.id.til_month)
    protected TextInputLayout til_month;
    @BindView(R.id.edt_year)
    protected EditText edt_year;
    @BindView(R.id.til_year)
    protected TextInputLayout til_year;
    @BindView(R.id.edt_cvv)
    protected EditText edt_cvv;
    @BindView(R.id.til_cvv)
    protected TextInputLayout til_cvv;
    @BindView(R.id.edt_email)
    protected EditText edt_email;
    @BindView(R.id.til_email)
    protected TextInputLayout til_email;
    @BindView(R.id.edt_check_number)
    protected EditText edt_check_number;
    @BindView(R.id.til_check_number)
    protected TextInputLayout til_check_number;

    /**
     * Input sections for card, check and voucher payment; paymentLogic shows at most one of them,
     * matching the chosen method.
     */
    @BindView(R.id.card_info_content)
    protected LinearLayout card_info_content;
    @BindView(R.id.check_info_content)
    protected LinearLayout check_info_content;
    @BindView(R.id.voucher_info_content)
    protected LinearLayout voucher_info_content;

    /**
     * Disabled and grayed as soon as it is tapped, and re-enabled by every path that stops before
     * or fails after sending a payment.
     */
    @BindView(R.id.btn_collect)
    protected Button btn_collect;
    @BindView(R.id.btn_hide)
    protected Button btn_hide;
    @BindView(R.id.img_back)
    protected ImageView img_back;

    /**
     * Hidden in setUIContent and made visible by paymentPermission for each method the opening
     * order lists.
     */
    @BindView(R.id.radio_cash)
    protected RadioButton radio_cash;
    @BindView(R.id.radio_check)
    protected RadioButton radio_check;
    @BindView(R.id.radio_voucher)
    protected RadioButton radio_voucher;
    @BindView(R.id.radio_credit_card)
    protected RadioButton radio_credit_card;
    @BindView(R.id.radio_pass)
    protected RadioButton radio_pass;

    /**
     * Built in onViewCreated; stays null if the builder throws the caught NullPointerException,
     * and createRequest's card path runs inside a matching catch.
     */
    private AcceptSDKApiClient apiClient;
    private ApiRequest apiRequest;
    /**
     * Every subscription in this class is assigned to this one field, so it holds whichever was
     * made last; both dismiss overrides dispose that one.
     */
    private Disposable disposable;

    private PaymentTripAdapter paymentTripAdapter;
    private IPaymentDialog iPaymentDialog;
    /**
     * Shared state of the payment being built: method, selected orders, email, check number,
     * vouchers, client uuid, last four digits and encrypted card data. It is created in
     * onViewCreated with the ACCOUNT method, which isPayment treats as not payable.
     */
    private PaymentRequest paymentRequest;

    /**
     * Sums over the currently selected orders, changed by the adapter listener and reset to zero
     * by clearAmount.
     */
    private double total_amount = 0;
    private int total_voucher = 0;
    /**
     * Replaced by the constructor argument; the DO option hides the back arrow in setUIContent.
     */
    private AppConstants.PaymentOption paymentOption = AppConstants.PaymentOption.PU;

    /**
     * On a successful payment, each returned order id is looked up in OrdersSingleton and the
     * found order takes the response's paid flag; ids with no cached order are skipped. Then the
     * progress bar is hidden and the dialog closes.
     */
    private final Consumer<PaymentResponse> paymentConsumer = paymentResponse -> {
        Log.w(TAG, new Gson().toJson(paymentResponse));

        if(!paymentResponse.getOrder_ids().isEmpty()){
            for(int i = 0; i < paymentResponse.getOrder_ids().size(); i++){
                Order tmp_order = OrdersSingleton.getInstance().findOrderById(paymentResponse.getOrder_ids().get(i));
                if(tmp_order != null){
                    tmp_order.setIs_payed(paymentResponse.isIs_payed());
                }
            }
        }

        // Posted as a plain String event, for whatever subscribers listen for it, before this
        // dialog unregisters in dismissAllowingStateLoss.
        EventBus.getDefault().post("resume");
        pg_bar.setVisibility(View.GONE);
        dismissAllowingStateLoss();
    };

    /**
     * The collect button was disabled when tapped, so it is turned back on here to let the user
     * retry, then the server error is shown.
     */
    private final Consumer<Throwable> throwablePaymentConsumer = throwable -> {
        pg_bar.setVisibility(View.GONE);
        btn_collect.setEnabled(true);
        btn_collect.setBackground(getResources().getDrawable(R.drawable.btn_bg_corner));
        errorMessage(throwable);
    };

    /**
     * Adds the loaded orders, then clearAmount zeroes the totals and empties the request's order
     * list so the sums start again from nothing for the newly loaded list.
     */
    private final Consumer<List<Order>> orderConsumer = orders -> {
        paymentTripAdapter.addAll(orders);
        clearAmount();
    };
    /**
     * If loading unpaid orders fails, the list falls back to just the order this dialog was opened
     * with, unticked like a freshly loaded list, so at least that one order can be paid.
     */
    private final Consumer<Throwable> throwableConsumer = throwable -> {
        if(this.order != null){
            List<Order> list_orders = new ArrayList<>();
            this.order.setSelected(false);
            list_orders.add(this.order);
            paymentTripAdapter.addAll(list_orders);
            clearAmount();
        }
        // This consumer also runs for reloads after a connectivity event, so the error toast
        // appears only while the dialog is on screen.
        if(isVisible()){
            errorMessage(throwable);
        }
    };
    /**
     * The order the dialog was opened for: its id keys every unpaid orders request, its client
     * fills the title, its payment methods decide which radios show, and paid events are matched
     * against its id.
     */
    private Order order;

    /**
     * Turns an HTTP error and its body text into the message errorMessage shows.
     */
    private final ErrorConverter errorConverter;


    /**
     * Stores the opening order and option directly on the instance and creates the error converter
     * and an empty voucher row list.
     */
    public PaymentDialog(Order order, AppConstants.PaymentOption paymentOption) {
        this.order = order;
        this.paymentOption = paymentOption;
        errorConverter = new ErrorConverter();

        voucherNumberViews = new ArrayList<>();
    }

    /**
     * Inflates the payment layout; binding and all setup happen afterwards in onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_new_payment, container, false);

        return v;
    }

    /**
     * Builds the dialog with no title bar, centred in the window, and marks the dialog itself as
     * not cancelable.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wmlp);

        dialog.setCancelable(false);
        dialog.setTitle(null);

        return dialog;
    }

    /**
     * Wires the whole screen: binds views, hides everything that depends on permissions, creates
     * the request and SDK client, sets up the order list, radios, buttons and field checks, and
     * finally requests the unpaid orders.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Binding must come first, since setUIContent and every listener below use the @BindView
        // fields, which are null before this call.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);

        setUIContent();

        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        apiRequest = new ApiRequest(getContext());
        paymentRequest = new PaymentRequest();
        paymentRequest.setPayment_method(AppConstants.PaymentMethod.ACCOUNT.getValue());

        // The SDK client talks to the production environment with a 4000 ms connection timeout; a
        // NullPointerException from the builder is only printed.
        try {
            AcceptSDKApiClient.Environment env = AcceptSDKApiClient.Environment.PRODUCTION;
            apiClient = new AcceptSDKApiClient.Builder(getContext(), env)
                    .connectionTimeout(4000) // connection time out in milliseconds
                    .build();
        }catch (NullPointerException e){
            e.printStackTrace();
        }

        // The adapter starts empty and is filled by orderConsumer, or by throwableConsumer with
        // just the opening order.
        paymentTripAdapter = new PaymentTripAdapter(getContext(), R.layout.payment_trip_item, new ArrayList<>());
        paymentTripAdapter.setOnPaymentTripAdapterListener(order -> {
            // Running totals go up or down by each order's price and voucher count when it is
            // selected or cleared. clearAmount resets them, and the request's order list, whenever
            // the order list is reloaded.
            if(order.isSelected()){
                total_amount += order.getActualityPrice();
                total_voucher += order.getActualityVoucher();
            }else {
                total_amount -= order.getActualityPrice();
                total_voucher -= order.getActualityVoucher();
            }

            // Passes the toggled order to the request, whose order list isPayment then checks to
            // enable or disable collect.
            paymentRequest.updateOrders(order);
            setPrice(paymentRequest.getPayment_method());
            setShowBtnCollect(isPayment());
        });
        recycler_trip.setAdapter(paymentTripAdapter);

        // Title reads as the payment info text followed by the client's first and last name in
        // brackets.
        tv_client_name.setText(getResources().getText(R.string.payment_info));
        tv_client_name.append(" (");
        tv_client_name.append(order.getClient_detail().getFirstName());
        tv_client_name.append(" ");
        tv_client_name.append(order.getClient_detail().getLastName());
        tv_client_name.append(")");

        paymentPermission(order);

        // Checked-change listeners fire both when a button is checked and when it is unchecked;
        // only the checked one acts. paymentLogic runs first because isPayment and setPrice both
        // read the method it sets.
        radio_cash.setOnCheckedChangeListener((compoundButton, b) -> {
            if(compoundButton.isChecked()){
                paymentLogic(AppConstants.PaymentMethod.CASH.getValue());
                setShowBtnCollect(isPayment());
                setPrice(paymentRequest.getPayment_method());
            }
        });
        radio_check.setOnCheckedChangeListener((compoundButton, b) -> {
            if(compoundButton.isChecked()){
                paymentLogic(AppConstants.PaymentMethod.CHECK.getValue());
                setShowBtnCollect(isPayment());
                setPrice(paymentRequest.getPayment_method());
            }
        });
        radio_voucher.setOnCheckedChangeListener((compoundButton, b) -> {
            if(compoundButton.isChecked()){
                paymentLogic(AppConstants.PaymentMethod.VOUCHER.getValue());
                setShowBtnCollect(isPayment());
                setPrice(paymentRequest.getPayment_method());
            }
        });
        radio_credit_card.setOnCheckedChangeListener((compoundButton, b) -> {
            if(compoundButton.isChecked()){
                paymentLogic(AppConstants.PaymentMethod.CREDIT_CARD.getValue());
                setShowBtnCollect(isPayment());
                setPrice(paymentRequest.getPayment_method());
            }
        });
        radio_pass.setOnCheckedChangeListener((compoundButton, b) -> {
            if(compoundButton.isChecked()){
                paymentLogic(AppConstants.PaymentMethod.PASS.getValue());
                setShowBtnCollect(isPayment());
                setPrice(paymentRequest.getPayment_method());
            }
        });

        // throttleFirst keeps only the first tap in any 500 ms window. Back hands the order to the
        // listener and closes, and does nothing when no listener is set.
        disposable = RxView.clicks(img_back)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if(iPaymentDialog != null){
                        iPaymentDialog.onBackStep(order);
                        dismissAllowingStateLoss();
                    }
                }, Throwable::printStackTrace);

        // The button is disabled before createRequest so a second tap cannot send a second payment
        // while the first is in flight.
        disposable = RxView.clicks(btn_collect)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    btn_collect.setEnabled(false);
                    btn_collect.setBackground(getContext().getResources().getDrawable(R.drawable.btn_bg_corner_gray));
                    createRequest();
                }, Throwable::printStackTrace);

        // Hide calls the listener without a null check, then closes the dialog.
        disposable = RxView.clicks(btn_hide)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    iPaymentDialog.onHideDialog();
                    dismissAllowingStateLoss();
                }, Throwable::printStackTrace);

        // RxTextView.textChanges emits the current text on subscribe, so this fires at once and on
        // every later change in any card field. The && chain stops at the first failing check, so
        // an empty card number sets only the card error and leaves the other four fields unchecked
        // on that pass.
        disposable = io.reactivex.Observable.combineLatest(RxTextView.textChanges(edt_card)
                        , RxTextView.textChanges(edt_month)
                        , RxTextView.textChanges(edt_year)
                        , RxTextView.textChanges(edt_cvv)
                        , RxTextView.textChanges(edt_email)
                        ,(card_number, month, year, cvv, email) -> {
                    return isCheckCard(card_number.toString())
                            && isCheckMonth(month.toString())
                            && isCheckYear(year.toString())
                            && isCheckCVV(cvv.toString())
                            && isCheckEmail(email.toString());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                }, Throwable::printStackTrace);

        // Each field's error is cleared just before its text changes; the validators may set it
        // again after the change.
        edt_card.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                til_card.setError("");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // setText below would call this watcher again, so it is removed for the rewrite
                // and added back at the end.
                edt_card.removeTextChangedListener(this);

                int cursorPosition = edt_card.getSelectionStart();
                String withSpaces = formatText(editable);
                edt_card.setText(withSpaces);

                // editable.length() is the length before formatting. Typing a fifth digit:
                // editable "12345", cursor 5, formatted "1234 5" of length 6, selection 5 + (6 -
                // 5) = 6, the end of the text.
                int maxLength = 20;
                int corrector = withSpaces.length() > maxLength ? withSpaces.length() - 1 : withSpaces.length();
                edt_card.setSelection(cursorPosition + (corrector - editable.length()));
                edt_card.addTextChangedListener(this);
            }
        });
        edt_month.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                til_month.setError("");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edt_year.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                til_year.setError("");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edt_cvv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                til_cvv.setError("");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edt_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                til_email.setError("");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Unlike the other fields, the check number is also validated after each change, so
        // clearing it shows the empty error at once.
        edt_check_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                til_check_number.setError("");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                isCheckCheckNumber(editable.toString());
            }
        });

        // Asks for the unpaid orders tied to the opening order's id; the result goes to
        // orderConsumer, a failure to throwableConsumer.
        disposable = apiRequest.requestUnPaidOrders(SharedPreferencesManager.getInstance().getToken(), UnPaidOrderRequest.newBuilder()
                .setOrder_id(order.getId())
                .build())
                .subscribe(orderConsumer, throwableConsumer);
    }

    /**
     * Left empty without calling the base method, so nothing of this dialog is written into
     * outState.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

    }

    /**
     * The dialog window exists once the base onStart has run, so it is sized here: full screen
     * width, height wrapped to the content.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(width, height);
    }

    /**
     * Hides every radio, input section and the progress bar; paymentPermission later reveals the
     * allowed radios and paymentLogic the chosen section.
     */
    public void setUIContent() {
        btn_hide.setVisibility(View.GONE);

        radio_cash.setVisibility(View.GONE);
        radio_check.setVisibility(View.GONE);
        radio_voucher.setVisibility(View.GONE);
        radio_credit_card.setVisibility(View.GONE);
        radio_pass.setVisibility(View.GONE);
        card_info_content.setVisibility(View.GONE);
        check_info_content.setVisibility(View.GONE);
        voucher_info_content.setVisibility(View.GONE);
        pg_bar.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recycler_trip.setHasFixedSize(false);
        recycler_trip.setNestedScrollingEnabled(false);
        recycler_trip.setLayoutManager(layoutManager);

        if(paymentOption == AppConstants.PaymentOption.DO){
            btn_hide.setVisibility(View.GONE);
            img_back.setVisibility(View.GONE);
        }

        // The hide button is shown only when the stored user profile exists and allows skipping
        // payment, which overrides the GONE set above for the DO option.
        if(SharedPreferencesManager.getInstance().getUserProfile() != null
                && SharedPreferencesManager.getInstance().getUserProfile().getProfile() != null
                && SharedPreferencesManager.getInstance().getUserProfile().getProfile().isCan_skip_payment()){
            btn_hide.setVisibility(View.VISIBLE);
        }else {
            btn_hide.setVisibility(View.GONE);
        }

        // Keeps the soft keyboard closed when the dialog opens.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Must only run after onViewCreated has created paymentRequest; it also redraws the summary
     * for the current method.
     */
    private void clearAmount(){
        total_amount = 0;
        total_voucher = 0;
        paymentRequest.getOrders().clear();
        setPrice(paymentRequest.getPayment_method());
    }

    /**
     * Called by the Accept SDK when card encryption fails. The progress bar is shown only after a
     * successful encryption, so only the collect button needs to be restored here.
     */
    @Override
    public void onErrorReceived(ErrorTransactionResponse error) {
        Log.w(TAG, error.getResultCode() + " " + error.getFirstErrorMessage().getMessageText());
        btn_collect.setEnabled(true);
        btn_collect.setBackground(getResources().getDrawable(R.drawable.btn_bg_corner));
        AppUtils.showToast(getContext(), error.getFirstErrorMessage().getMessageText(), Toast.LENGTH_LONG);
    }

    /**
     * Called by the Accept SDK with the encrypted card data. The last four characters of the field
     * text go into the request, e.g. "4111 1111 1111 1234" gives "1234", along with the data
     * value; any exception there is printed and the payment is still sent.
     */
    @Override
    public void onEncryptionFinished(EncryptTransactionResponse response) {
        Log.w(TAG, response.getDataDescriptor());
        try {
            String last_four = edt_card.getText().toString().substring(edt_card.getText().length() -4, edt_card.getText().length());
            Log.w("APP_last_four", last_four);
            paymentRequest.setLast_four(last_four);
            paymentRequest.setOpaque_data(response.getDataValue());
        }catch (Exception e){
            e.printStackTrace();
        }

        pg_bar.setVisibility(View.VISIBLE);
        requestPayment(paymentRequest);
    }

    /**
     * Builds an encryption-only transaction from the card fields, authenticated with the API login
     * id and client key kept in SharedPreferencesManager.
     */
    private EncryptTransactionObject prepareTransactionObject(String card_number, String card_month, String card_year, String card_cvv) {
        ClientKeyBasedMerchantAuthentication authenticationType = ClientKeyBasedMerchantAuthentication.
                createMerchantAuthentication(SharedPreferencesManager.getInstance().getAuthorizeNetApiLoginId(),
                        SharedPreferencesManager.getInstance().getAuthorizeNetClientKey());

        return TransactionObject.createTransactionObject(
                TransactionType.SDK_TRANSACTION_ENCRYPTION)
                .cardData(prepareCardData(card_number, card_month, card_year, card_cvv))
                .merchantAuthentication(authenticationType).build();
    }

    /**
     * Packs number, month and four-digit year into the SDK's card data, with the CVV.
     */
    private CardData prepareCardData(String card_number, String card_month, String card_year, String card_cvv) {
        return new CardData.Builder(card_number, card_month, card_year)
                .cvvCode(card_cvv).build();
    }

    public Order getOrder() {
        return order;
    }

    /**
     * Each validator below only sets an error and returns false on failure; none clears an error
     * on success, which the text watchers do before each change.
     */
    private boolean isCheckCard(String card_number){
        if(card_number.isEmpty()){
            til_card.setError("Card number is empty!");
            return false;
        }else if(card_number.length() < MIN_CARD_NUMBER_LENGTH){
            til_card.setError("Card number is invalid!");
            return false;
        }
        return true;
    }
    /**
     * Empty text is handled first because Integer.parseInt would throw on it; e.g. "13" fails and
     * "07" parses to 7 and passes.
     */
    private boolean isCheckMonth(String month){
        if(month.isEmpty()){
            til_month.setError("Month number is empty!");
            return false;
        }else if(Integer.parseInt(month) > MONTH_COUNT){
            til_month.setError("Month is invalid!");
            return false;
        }
        return true;
    }
    private boolean isCheckYear(String year){
        if(year.isEmpty()){
            til_year.setError("Year number is empty!");
            return false;
        }
        return true;
    }
    /**
     * Length is checked only from below, e.g. "12" fails and "123" passes.
     */
    private boolean isCheckCVV(String cvv){
        if(cvv.isEmpty()){
            til_cvv.setError("CVV is empty!");
            return false;
        }else if(cvv.length() < CVV_COUNT){
            til_cvv.setError("CVV is invalid!");
            return false;
        }
        return true;
    }
    /**
     * createRequest copies the email into the request only when this returns true, so a card
     * payment with an empty or invalid email is sent without one.
     */
    private boolean isCheckEmail(String email){
        if(email.isEmpty()){
            til_email.setError("Email is optional!");
            return false;
        }else if(!AppHelper.checkEmail(email)){
            til_email.setError("Email is invalid!");
            return false;
        }
        return true;
    }
    /**
     * Only emptiness is checked; createRequest sends the text as typed.
     */
    private boolean isCheckCheckNumber(String number){
        if(number.isEmpty()){
            til_check_number.setError("Check number is empty!");
            return false;
        }
        return true;
    }

    // Keeps at most 16 digits and groups them in blocks of four
    private String formatText(CharSequence text) {
        StringBuilder formatted = new StringBuilder();
        int count = 0;
        for (int i = 0; i < text.length(); ++i) {
            if (Character.isDigit(text.charAt(i))) {
                // A space goes before the 5th, 9th and 13th digits; the count < 16 limit stops a
                // space after the last kept group. "12345678901234567" becomes "1234 5678 9012
                // 3456".
                if (count % 4 == 0 && count > 0 && count < 16)
                    formatted.append(" ");

                if(count < 16)
                    formatted.append(text.charAt(i));
                // Every digit is counted, including those past the 16th that are no longer
                // appended.
                ++count;
            }
        }
        return formatted.toString();
    }

    /**
     * Switches the screen and the request to one payment method. The adapter learns the method,
     * any existing pass fragment is removed, then the matching block sets the method and shows at
     * most one input area.
     */
    private void paymentLogic(int method){
        paymentTripAdapter.setPayment_type(method);

        try {
            getChildFragmentManager().beginTransaction()
                    .remove(getChildFragmentManager().findFragmentById(R.id.fragment_pass)).commit();
        }catch (NullPointerException e){
            e.printStackTrace();
        }

        // Every method except credit card clears the email, so only a card payment can carry one.
        if(method == AppConstants.PaymentMethod.ACCOUNT.getValue()){
            paymentRequest.setPayment_method(AppConstants.PaymentMethod.ACCOUNT.getValue());
            paymentRequest.setEmail(null);
            card_info_content.setVisibility(View.GONE);
            voucher_info_content.setVisibility(View.GONE);
            check_info_content.setVisibility(View.GONE);
            fragment_pass.setVisibility(View.GONE);
        }
        if(method == AppConstants.PaymentMethod.CASH.getValue()){
            paymentRequest.setPayment_method(AppConstants.PaymentMethod.CASH.getValue());
            paymentRequest.setEmail(null);
            card_info_content.setVisibility(View.GONE);
            voucher_info_content.setVisibility(View.GONE);
            check_info_content.setVisibility(View.GONE);
            fragment_pass.setVisibility(View.GONE);
        }
        if(method == AppConstants.PaymentMethod.CHECK.getValue()){
            paymentRequest.setPayment_method(AppConstants.PaymentMethod.CHECK.getValue());
            paymentRequest.setEmail(null);
            card_info_content.setVisibility(View.GONE);
            voucher_info_content.setVisibility(View.GONE);
            check_info_content.setVisibility(View.VISIBLE);
            fragment_pass.setVisibility(View.GONE);
        }
        if(method == AppConstants.PaymentMethod.CREDIT_CARD.getValue()){
            paymentRequest.setPayment_method(AppConstants.PaymentMethod.CREDIT_CARD.getValue());
            card_info_content.setVisibility(View.VISIBLE);
            voucher_info_content.setVisibility(View.GONE);
            check_info_content.setVisibility(View.GONE);
            fragment_pass.setVisibility(View.GONE);
        }
        if(method == AppConstants.PaymentMethod.VOUCHER.getValue()){
            paymentRequest.setPayment_method(AppConstants.PaymentMethod.VOUCHER.getValue());
            paymentRequest.setEmail(null);
            card_info_content.setVisibility(View.GONE);
            voucher_info_content.setVisibility(View.VISIBLE);
            check_info_content.setVisibility(View.GONE);
            fragment_pass.setVisibility(View.GONE);
        }
        // Each switch to pass adds a fresh QR fragment, whose scan result goes to
        // isQRCodeReceived.
        if(method == AppConstants.PaymentMethod.PASS.getValue()){
            paymentRequest.setPayment_method(AppConstants.PaymentMethod.PASS.getValue());
            paymentRequest.setEmail(null);
            card_info_content.setVisibility(View.GONE);
            voucher_info_content.setVisibility(View.GONE);
            check_info_content.setVisibility(View.GONE);
            fragment_pass.setVisibility(View.VISIBLE);

            QRCodePaymentFragment codePaymentFragment = new QRCodePaymentFragment();
            codePaymentFragment.setOnQrCodePaymentFragmentListener(this::isQRCodeReceived);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fragment_pass, codePaymentFragment).commit();
        }
    }

    /**
     * Sends the payment for the chosen method. The card path is asynchronous: the SDK answers
     * through onEncryptionFinished or onErrorReceived. Other methods send at once when their input
     * is complete, or restore the collect button so the user can correct it.
     */
    private void createRequest(){
        if(paymentRequest.getPayment_method() == AppConstants.PaymentMethod.CREDIT_CARD.getValue()){
            try {

                // Grouping spaces from formatText are removed so only digits reach the SDK.
                String card_number = edt_card.getText().toString().replace(" ", "");
                String month = edt_month.getText().toString();
                String year = YEAR_PREFIX + edt_year.getText().toString();
                String cvv = edt_cvv.getText().toString();

                if (isCheckEmail(edt_email.getText().toString()))
                    paymentRequest.setEmail(edt_email.getText().toString());

                Log.w(TAG, "Email: " + edt_email.getText().toString());

                EncryptTransactionObject transactionObject = prepareTransactionObject(card_number, month, year, cvv);
                apiClient.getTokenWithRequest(transactionObject, PaymentDialog.this);
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }else {
            // The method holds a single value, so at most one of these blocks matches.
            if(paymentRequest.getPayment_method() == AppConstants.PaymentMethod.CASH.getValue()){
                pg_bar.setVisibility(View.VISIBLE);
                requestPayment(paymentRequest);
            }
            if(paymentRequest.getPayment_method() == AppConstants.PaymentMethod.CHECK.getValue()){
                if(isCheckCheckNumber(edt_check_number.getText().toString())){
                    paymentRequest.setCheck_number(edt_check_number.getText().toString());
                    pg_bar.setVisibility(View.VISIBLE);
                    requestPayment(paymentRequest);
                }else {
                    btn_collect.setEnabled(true);
                    btn_collect.setBackground(getResources().getDrawable(R.drawable.btn_bg_corner));
                }
            }
            if(paymentRequest.getPayment_method() == AppConstants.PaymentMethod.VOUCHER.getValue()){
                if(isCheckAllVouchers()){
                    paymentRequest.setVoucher_number(createVoucherString());
                    pg_bar.setVisibility(View.VISIBLE);
                    requestPayment(paymentRequest);

                }else {
                    btn_collect.setEnabled(true);
                    btn_collect.setBackground(getResources().getDrawable(R.drawable.btn_bg_corner));
                }
            }
            // The client uuid is set only by a scanned QR code, so this waits until a scan has
            // happened.
            if(paymentRequest.getPayment_method() == AppConstants.PaymentMethod.PASS.getValue()){
                if(paymentRequest.getClient_uuid() != null){
                    pg_bar.setVisibility(View.VISIBLE);
                    requestPayment(paymentRequest);
                }else {
                    btn_collect.setEnabled(true);
                    btn_collect.setBackground(getResources().getDrawable(R.drawable.btn_bg_corner));
                }
            }
        }
    }

    /**
     * Sends the request with the stored token; success goes to paymentConsumer, failure to
     * throwablePaymentConsumer.
     */
    private void requestPayment(PaymentRequest request){
        disposable = apiRequest.requestPaymentOrder(SharedPreferencesManager.getInstance().getToken(), request)
                .subscribe(paymentConsumer, throwablePaymentConsumer);
    }

    /**
     * Rewrites the summary from the label: for non-voucher methods it adds "$" and the rounded
     * total when the total is above zero. For vouchers it resizes the voucher rows to
     * total_voucher and adds the count, e.g. orders with 1 and 2 vouchers give three rows and "3"
     * plus the voucher word. Any exception is printed.
     */
    private void setPrice(int payment_type){
        try{
            tv_summery.setText(getResources().getString(R.string.summary));
            if(payment_type != AppConstants.PaymentMethod.VOUCHER.getValue()){
                if(total_amount > 0){
                    tv_summery.append("$");
                    tv_summery.append(String.valueOf(AppHelper.DoubleRound(total_amount)));
                }
            }

            if(payment_type == AppConstants.PaymentMethod.VOUCHER.getValue()) {
                tv_summery.append(" ");
                addVoucherNumber(total_voucher);

                if(total_voucher > 0) {
                    tv_summery.append(String.valueOf(total_voucher));
                    tv_summery.append(" ");
                    tv_summery.append(getResources().getString(R.string.voucher));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reveals one radio per method found in the opening order's list; ACCOUNT has no radio, and
     * methods not in the list stay hidden.
     */
    private void paymentPermission(Order order){
        for(int i = 0; i < order.getPayment_methods().size(); i++){
            if(order.getPayment_methods().get(i) == AppConstants.PaymentMethod.CASH.getValue()){
                radio_cash.setVisibility(View.VISIBLE);
            }
            if(order.getPayment_methods().get(i) == AppConstants.PaymentMethod.CHECK.getValue()){
                radio_check.setVisibility(View.VISIBLE);
            }
            if(order.getPayment_methods().get(i) == AppConstants.PaymentMethod.CREDIT_CARD.getValue()){
                radio_credit_card.setVisibility(View.VISIBLE);
            }
            if(order.getPayment_methods().get(i) == AppConstants.PaymentMethod.VOUCHER.getValue()){
                radio_voucher.setVisibility(View.VISIBLE);
            }
            if(order.getPayment_methods().get(i) == AppConstants.PaymentMethod.VOUCHER.getValue()){
                radio_voucher.setVisibility(View.VISIBLE);
            }
            if(order.getPayment_methods().get(i) == AppConstants.PaymentMethod.PASS.getValue()){
                radio_pass.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * ACCOUNT is the starting method, so collect stays off until a radio is chosen and at least
     * one order is selected.
     */
    private boolean isPayment(){
        return (paymentRequest.getPayment_method() != AppConstants.PaymentMethod.ACCOUNT.getValue()
                && !paymentRequest.getOrders().isEmpty());
    }

    /**
     * Enabled state and background always change together, blue when active and gray when not.
     */
    private void setShowBtnCollect(boolean is_payment){
        if(is_payment){
            btn_collect.setEnabled(true);
            btn_collect.setBackground(getResources().getDrawable(R.drawable.btn_bg_corner));
        }else {
            btn_collect.setEnabled(false);
            btn_collect.setBackground(getResources().getDrawable(R.drawable.btn_bg_corner_gray));
        }
    }

    /**
     * Stores the scanned code as the client uuid and, when a method is chosen and orders are
     * selected, enables collect and sends the payment right away without a tap.
     */
    private void isQRCodeReceived(String qr_code){
        paymentRequest.setClient_uuid(qr_code);

        disposable = Observable.just(paymentRequest)
                .map(request -> {
                    return (isPayment()
                            && request.getClient_uuid() != null);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        setShowBtnCollect(isPayment());
                        createRequest();
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Grows or shrinks the voucher rows to the given count, always at the end. From 3 rows to 1,
     * index 2 then index 1 is removed from both the list and the layout; a count of 0 removes them
     * all.
     */
    private void addVoucherNumber(int count_number){
        if(count_number < voucherNumberViews.size()){
            int delete_count = voucherNumberViews.size() - count_number;
            for (int i = 0; i  < delete_count; i++){
                int last = voucherNumberViews.size() - 1;
                voucherNumberViews.remove(last);
                voucher_info_content.removeViewAt(last);
            }
        }else {
            int add_number = count_number - voucherNumberViews.size();
            for(int i = 0; i < add_number; i++){
                VoucherNumberView tmp_view = new VoucherNumberView(getContext());
                voucherNumberViews.add(tmp_view);
                voucher_info_content.addView(tmp_view.getView());
            }
        }
    }

    /**
     * True only when at least one row exists and every row holds a voucher; an empty list gives
     * false, and the first invalid row stops the loop.
     */
    private boolean isCheckAllVouchers(){
        boolean bol = false;
        for(int i = 0; i < voucherNumberViews.size(); i++){
            if(!voucherNumberViews.get(i).isVoucher()){
                return false;
            }else {
                bol = true;
            }
        }

        return bol;
    }

    /**
     * Joins the row numbers in row order with commas and no trailing comma, e.g. three rows give
     * "A,B,C".
     */
    private String createVoucherString(){
        StringBuilder voucher_string = new StringBuilder();

        for(int i = 0; i < voucherNumberViews.size(); i++){
            voucher_string.append(voucherNumberViews.get(i).getVoucherNumber());
            if(i != (voucherNumberViews.size() - 1)){
                voucher_string.append(",");
            }
        }

        Log.w(TAG, "voucher_string: " + voucher_string.toString());
        return voucher_string.toString();
    }


    /**
     * Receives the back and hide actions; back is ignored while this is unset.
     */
    public void setOnPaymentDialogListener(IPaymentDialog iPaymentDialog) {
        this.iPaymentDialog = iPaymentDialog;
    }

    /**
     * Moves the check to the computation scheduler and back to the main thread, with a one-second
     * timeout. When the connection is up, it reloads the unpaid orders, which go again through
     * orderConsumer and reset the totals.
     */
    @Subscribe
    public void onEvent(InternetConnection internetConnection){
        disposable = io.reactivex.Observable.just(internetConnection)
                .observeOn(Schedulers.computation())
                .map(internetConnection1 -> {
                    return internetConnection1.isInternet();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(1, TimeUnit.SECONDS)
                .subscribe(aBoolean -> {
                    if(aBoolean){
                        disposable = apiRequest.requestUnPaidOrders(SharedPreferencesManager.getInstance().getToken(), UnPaidOrderRequest.newBuilder()
                                .setOrder_id(order.getId())
                                .build())
                                .subscribe(orderConsumer, throwableConsumer);
                    }
                }, Throwable::printStackTrace);
    }
    /**
     * Closes the dialog when a socket message reports "orders_paid" for the same order id this
     * dialog was opened with; the dismiss is moved to the main thread.
     */
    @Subscribe
    public void onEvent(Order order){
        if(order.getWebSocketMessage().equals("orders_paid")
                && order.getId() == this.order.getId()){
            disposable = io.reactivex.Observable.just(order)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(order1 -> {
                        dismissAllowingStateLoss();
                    }, Throwable::printStackTrace);
        }
    }


    /**
     * Both dismiss overrides unregister from EventBus and dispose the held subscription before
     * closing, so no event or reply reaches the dialog after it is gone.
     */
    @Override
    public void dismissAllowingStateLoss() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        super.dismissAllowingStateLoss();
    }
    @Override
    public void dismiss() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        super.dismiss();
    }

    /**
     * An HttpException gives the converted server message from its error body. Any other throwable
     * fails the cast and shows the lost connection text, and a failed or missing body read falls
     * back to the throwable's own message.
     */
    private void errorMessage(Throwable throwable) {
        String error_message;
        try {
            HttpException exception = (HttpException) throwable;
            String errorBody = exception.response().errorBody().string();
            Log.w(TAG, errorBody);

            error_message = errorConverter.getError(exception, errorBody);
        }catch (ClassCastException e){
            e.printStackTrace();
            error_message = getResources().getString(R.string.lost_internet);
        }catch (IOException e) {
            e.printStackTrace();
            error_message = throwable.getMessage();
        }catch (NullPointerException e){
            e.printStackTrace();
            error_message = throwable.getMessage();
        }
        throwable.fillInStackTrace();

        AppUtils.showToast(getContext(), error_message, Toast.LENGTH_SHORT);
    }
}
