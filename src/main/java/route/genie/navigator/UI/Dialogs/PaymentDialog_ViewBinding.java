/*
 * Looks up each view of the payment dialog's layout by resource id in a source view, stores it in
 * the matching field of a PaymentDialog, and clears those fields again on unbind. The constructor
 * does every lookup at once, so each id must exist in the given view tree with the stated widget
 * type. Utils.findRequiredViewAsType fails otherwise, and the quoted field name goes into that
 * failure message. The only state kept is the target reference, which unbind uses to null the same
 * fields once.
 */
package route.genie.navigator.UI.Dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import route.genie.navigator.R;

public class PaymentDialog_ViewBinding implements Unbinder {
    /**
     * Held so that unbind can reach the dialog's fields. It is set to null there, which marks the
     * binding as released.
     */
    private PaymentDialog target;

    /**
     * Call this with the view tree that holds all the listed ids before the dialog reads any of
     * these fields. The lookups run in order, and the first missing or mistyped view throws and
     * stops the rest.
     */
    public PaymentDialog_ViewBinding(PaymentDialog target, View source) {
        this.target = target;

        target.img_back = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'img_back'", ImageView.class);
        target.tv_client_name = Utils.findRequiredViewAsType(source, R.id.tv_client_name, "field 'tv_client_name'", TextView.class);
        target.btn_collect = Utils.findRequiredViewAsType(source, R.id.btn_collect, "field 'btn_collect'", Button.class);
        target.tv_summery = Utils.findRequiredViewAsType(source, R.id.tv_summery, "field 'tv_summery'", TextView.class);
        target.btn_hide = Utils.findRequiredViewAsType(source, R.id.btn_hide, "field 'btn_hide'", Button.class);
        target.radio_cash = Utils.findRequiredViewAsType(source, R.id.radio_cash, "field 'radio_cash'", RadioButton.class);
        target.radio_check = Utils.findRequiredViewAsType(source, R.id.radio_check, "field 'radio_check'", RadioButton.class);
        target.radio_voucher = Utils.findRequiredViewAsType(source, R.id.radio_voucher, "field 'radio_voucher'", RadioButton.class);
        target.radio_credit_card = Utils.findRequiredViewAsType(source, R.id.radio_credit_card, "field 'radio_credit_card'", RadioButton.class);
        target.radio_pass = Utils.findRequiredViewAsType(source, R.id.radio_pass, "field 'radio_pass'", RadioButton.class);
        target.card_info_content = Utils.findRequiredViewAsType(source, R.id.card_info_content, "field 'card_info_content'", LinearLayout.class);
        // The til_/edt_ fields come in pairs for card, month, year, cvv, email and check number.
        // Both members of a pair are bound here and cleared together in unbind.
        target.til_card = Utils.findRequiredViewAsType(source, R.id.til_card, "field 'til_card'", TextInputLayout.class);
        target.edt_card = Utils.findRequiredViewAsType(source, R.id.edt_card, "field 'edt_card'", EditText.class);
        target.til_month = Utils.findRequiredViewAsType(source, R.id.til_month, "field 'til_month'", TextInputLayout.class);
        target.edt_month = Utils.findRequiredViewAsType(source, R.id.edt_month, "field 'edt_month'", EditText.class);
        target.til_year = Utils.findRequiredViewAsType(source, R.id.til_year, "field 'til_year'", TextInputLayout.class);
        target.edt_year = Utils.findRequiredViewAsType(source, R.id.edt_year, "field 'edt_year'", EditText.class);
        target.til_cvv = Utils.findRequiredViewAsType(source, R.id.til_cvv, "field 'til_cvv'", TextInputLayout.class);
        target.edt_cvv = Utils.findRequiredViewAsType(source, R.id.edt_cvv, "field 'edt_cvv'", EditText.class);
        target.til_email = Utils.findRequiredViewAsType(source, R.id.til_email, "field 'til_email'", TextInputLayout.class);
        target.edt_email = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edt_email'", EditText.class);
        target.check_info_content = Utils.findRequiredViewAsType(source, R.id.check_info_content, "field 'check_info_content'", LinearLayout.class);
        target.til_check_number = Utils.findRequiredViewAsType(source, R.id.til_check_number, "field 'til_check_number'", TextInputLayout.class);
        target.edt_check_number = Utils.findRequiredViewAsType(source, R.id.edt_check_number, "field 'edt_check_number'", EditText.class);
        target.voucher_info_content = Utils.findRequiredViewAsType(source, R.id.voucher_info_content, "field 'voucher_info_content'", LinearLayout.class);
        target.fragment_pass = Utils.findRequiredViewAsType(source, R.id.fragment_pass, "field 'fragment_pass'", FrameLayout.class);
        target.pg_bar = Utils.findRequiredViewAsType(source, R.id.pg_bar, "field 'pg_bar'", ProgressBar.class);
        target.recycler_trip = Utils.findRequiredViewAsType(source, R.id.recycler_trip, "field 'recycler_trip'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local first so that the check and the clearing below work on
        // one reference after the field is reset.
        PaymentDialog target = this.target;
        // A second unbind throws here instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later unbind call fails the check above.
        this.target = null;

        // Nulls the same fields the constructor set, in the same order, so the dialog stops
        // referencing the views. Any field added to the constructor needs a matching line here.
        target.img_back = null;
        target.tv_client_name = null;
        target.btn_collect = null;
        target.tv_summery = null;
        target.btn_hide = null;
        target.radio_cash = null;
        target.radio_check = null;
        target.radio_voucher = null;
        target.radio_credit_card = null;
        target.radio_pass = null;
        target.card_info_content = null;
        target.til_card = null;
        target.edt_card = null;
        target.til_month = null;
        target.edt_month = null;
        target.til_year = null;
        target.edt_year = null;
        target.til_cvv = null;
        target.edt_cvv = null;
        target.til_email = null;
        target.edt_email = null;
        target.check_info_content = null;
        target.til_check_number = null;
        target.edt_check_number = null;
        target.voucher_info_content = null;
        target.fragment_pass = null;
        target.pg_bar = null;
        target.recycler_trip = null;
    }
}
