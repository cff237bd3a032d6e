/*
 * Inflates a voucher number input row and tracks whether its text is non-empty. After each edit,
 * afterTextChanged stores the check result in isVoucher, which callers read through isVoucher().
 * An empty field also sets an error on the TextInputLayout, and that error is cleared before each
 * change. getView returns the inflated root for the caller to place.
 */
package route.genie.navigator.UI.CustomeView;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import route.genie.navigator.R;

public class VoucherNumberView extends BaseView {

    private TextInputLayout til_voucher_number;
    private EditText edt_voucher_number;

    private View view;

    /**
     * Stays false until the first text change, even if the field already holds text.
     */
    private boolean isVoucher = false;

    public VoucherNumberView(Context context) {
        // The super constructor already ran setUIContent, so the view fields are set here. Fields
        // assigned there must have no initializer, or Java would overwrite them after super
        // returns.
        super(context, R.layout.voucher_number_item);

        // textChanges emits the current text as soon as it is subscribed, so the check runs here
        // already. all ends the stream at the first value that fails the check, and the subscriber
        // ignores the result.
        RxTextView.textChanges(edt_voucher_number)
                .all(new Predicate<CharSequence>() {
                    @Override
                    public boolean test(CharSequence charSequence) throws Exception {
                        return isCheckVoucherNumber(charSequence.toString());
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                    }
                });

        edt_voucher_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clears the error before every change, so only the check in afterTextChanged can
                // set it again.
                til_voucher_number.setError("");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                isVoucher = isCheckVoucherNumber(editable.toString());
            }
        });
    }

    @Override
    public void setUIContent(View view) {
        this.view = view;
        til_voucher_number = view.findViewById(R.id.til_voucher_number);
        edt_voucher_number = view.findViewById(R.id.edt_voucher_number);
    }

    private boolean isCheckVoucherNumber(String editable) {
        if (editable.isEmpty()) {
            til_voucher_number.setError("Voucher number is empty!");
            return false;
        }

        return true;
    }

    public boolean isVoucher() {
        return isVoucher;
    }

    public String getVoucherNumber() {
        return edt_voucher_number.getText().toString();
    }

    public View getView() {
        return view;
    }
}
