/*
 * Adds shared dialog and payment-flow behavior on top of BaseAppActivity. onCreate builds the
 * update dialog and its UpdateAppLogic, whose listener is wired to showUpdateDialog, and prepares
 * one reusable info dialog. Payment runs as a two-step chain: whereToPayLogic shows a
 * WhereToPayDialog whose PU or DO choice calls paymentMethodLogic, and that shows a PaymentDialog
 * whose back step calls whereToPayLogic again. Both steps check the same order conditions and keep
 * at most one live dialog each in a field. Subclasses must implement onHide, which the payment
 * dialog calls when it hides.
 */
package route.genie.navigator.UI.Activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;

import org.greenrobot.eventbus.EventBus;

import route.genie.navigator.AppConstants;
import route.genie.navigator.DataLogic.UpdateAppLogic;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Payment.PrivatePayResponse;
import route.genie.navigator.OfflineMode.OfflineModeLogic;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.UI.Dialogs.ChangeVehicleDialog;
import route.genie.navigator.UI.Dialogs.HelpDialog;
import route.genie.navigator.UI.Dialogs.InfoDialog;
import route.genie.navigator.UI.Dialogs.Interface.IChangeVehicleDialog;
import route.genie.navigator.UI.Dialogs.Interface.IPaymentDialog;
import route.genie.navigator.UI.Dialogs.Interface.IWhereToPayDialog;
import route.genie.navigator.UI.Dialogs.PaymentDialog;
import route.genie.navigator.UI.Dialogs.UpdateAppDialog;
import route.genie.navigator.UI.Dialogs.WaitingDialog;
import route.genie.navigator.UI.Dialogs.WhereToPayDialog;
import route.genie.navigator.Utils.AppUtils;

public abstract class BaseActivity extends BaseAppActivity {

    /**
     * Static, so it is shared by every instance: it is set true in onResume and false in onPause.
     * With two activities overlapping, it holds whatever the last of those calls wrote.
     */
    public static boolean isVisible = false;
    /**
     * Kept so that a second whereToPayLogic call while this dialog is showing does not stack
     * another one, and so that closeWhereToPayDialog can compare its order id.
     */
    private WhereToPayDialog whereToPayDialog;
    /**
     * Held between calls so that showPaymentDialog can re-show the same dialog and
     * closePaymentDialog can dismiss it by order id. It is set to null whenever showing it throws.
     */
    private PaymentDialog newPaymentDialog;

    //region UPDATE APP ================================================================================================================================
    private UpdateAppDialog updateAppDialog;
    /**
     * Created in onCreate and cleared in onDestroy. checkUpdateToLatestVersion uses it without a
     * null check, so that method must only run after onCreate.
     */
    private UpdateAppLogic updateAppLogic;
    //endregion ========================================================================================================================================

    //region PERMISSION =========================================
    protected int PHONE_PERMISSION_REQUEST_CODE = 2098;

    /**
     * Left empty without calling super, so nothing is written into outState by this class or the
     * framework.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
    //endregion =========================================

    //region LIFE CYCLE ============================================================================================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once here and only shown later, through showUpdateDialog, when UpdateAppLogic
        // invokes its listener.
        updateAppDialog = new UpdateAppDialog(this);
        updateAppLogic = new UpdateAppLogic(this);
        updateAppLogic.setOnUpdateAppLogicListener(this::showUpdateDialog);
        // Built once with the outside-waiting-place text. showInfoDialog reuses this instance
        // instead of making a new one.
        infoDialog = new InfoDialog(this, getResources().getString(R.string.outside_waiting_place));
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        Log.w("APP_BASE", "activity: " + isVisible);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
        Log.w("APP_BASE", "activity: " + isVisible);
    }

    @Override
    protected void onDestroy() {
        // Clears the update logic before super.onDestroy. The null check covers an onCreate that
        // never reached the assignment.
        if (updateAppLogic != null)
            updateAppLogic.clear();
        super.onDestroy();
    }
    //endregion ====================================================================================================================================================================

    //region DIALOG ================================================================================================================================================================
    protected void showSnackBar(View view, String textSnackar) {
        // A null view is ignored rather than passed to Snackbar.make.
        if (view != null) {
            Snackbar.make(view, textSnackar, Snackbar.LENGTH_LONG).show();
        }
    }

    protected void showUpdateDialog() {
        if (updateAppDialog != null && !isFinishing()) {
            updateAppDialog.show();
        }
        // Posted even when the dialog was skipped because the activity is finishing, so EventBus
        // subscribers hear about the update either way.
        EventBus.getDefault().post("update_app");
    }

    private InfoDialog infoDialog;

    //endregion ====================================================================================================================================================================

    protected void showInfoDialog() {
        // Skips the call when the dialog is already up, so repeated calls do not show it twice.
        if (infoDialog != null && !isFinishing() && !infoDialog.isShowing())
            infoDialog.show();
    }

    protected void onCloseActivity() {
        finish();
    }

    protected void checkUpdateToLatestVersion() {
        // Check just if user logged in
        if (SharedPreferencesManager.getInstance().getCompany() != null) {
            updateAppLogic.checkUpdateToLatestVersionGooglePlay();
        }
    }

    /**
     * Builds a fresh WaitingDialog on each call. true shows the successfully string and false
     * shows the denied string.
     */
    protected void showWaitingDialogResult(boolean status) {
        if (!isFinishing()) {
            WaitingDialog dialog = new WaitingDialog(this, status);
            if (status) {
                dialog.setStatus_value(getResources().getString(R.string.successfully));
            } else {
                dialog.setStatus_value(getResources().getString(R.string.denied));
            }
            dialog.show();
        }
    }

    public void whereToPayLogic(Order order) {
        // Every condition must hold: a non-null order, not offline, a private or fare payment, not
        // yet paid, at least one payment method, a status other than 10, and an activity that is
        // not finishing. getPayment_methods must return a non-null list here.
        if (order != null && !OfflineModeLogic.getInstance().isOfflineMode() && order.isPrivateOrFarePayment()
                && !order.isIs_payed() && !order.getPayment_methods().isEmpty() && order.getStatus() != 10
                && !isFinishing()) {
            // The old dialog is replaced only when none exists or it is no longer showing, so at
            // most one is visible at a time.
            if (whereToPayDialog == null || !whereToPayDialog.isShowing()) {
                whereToPayDialog = new WhereToPayDialog(this, order);
                whereToPayDialog.setOnWhereToPayDialogListener(new IWhereToPayDialog() {
                    @Override
                    public void onPayToPUAddress(Order order) {
                        // Each choice forwards the order to paymentMethodLogic, with
                        // PaymentOption.PU here and PaymentOption.DO in the other callback.
                        paymentMethodLogic(order, AppConstants.PaymentOption.PU);

                    }

                    @Override
                    public void onPayToDOAddress(Order order) {
                        paymentMethodLogic(order, AppConstants.PaymentOption.DO);

                    }
                });
                whereToPayDialog.show();
            }
        }
    }

    public void closeWhereToPayDialog(Order order) {
        if (whereToPayDialog != null && !isFinishing() && order != null) {
            // Dismisses only when the open dialog's order has the given order's id, so closing for
            // one order leaves a dialog for another order alone.
            if (whereToPayDialog.getOrder().getId() == order.getId()) {
                whereToPayDialog.dismiss();
            }
        }
    }

    public void paymentMethodLogic(Order order, AppConstants.PaymentOption where_to_pay) {
        // The same gate as in whereToPayLogic is checked again, because this method is reached
        // both directly and from the dialog callback.
        if (order != null && !OfflineModeLogic.getInstance().isOfflineMode() && order.isPrivateOrFarePayment()
                && !order.isIs_payed() && !order.getPayment_methods().isEmpty() && !isFinishing()
                && order.getStatus() != 10) {
            // getDialog() is null before the DialogFragment has built its dialog and after it is
            // torn down. Either null case, or a hidden dialog, allows a new one.
            if (newPaymentDialog == null || newPaymentDialog.getDialog() == null || !newPaymentDialog.getDialog().isShowing()) {
                // Not cancelable, so back presses and outside taps do not close it. Leaving goes
                // through the listener's onHideDialog or onBackStep.
                newPaymentDialog = new PaymentDialog(order, where_to_pay);
                newPaymentDialog.setCancelable(false);
                newPaymentDialog.setOnPaymentDialogListener(new IPaymentDialog() {
                    @Override
                    public void onHideDialog() {
                        onHide();
                    }

                    @Override
                    public void onBackStep(Order order) {
                        // Going back returns to the where-to-pay step, which re-runs the same
                        // checks before showing that dialog again.
                        whereToPayLogic(order);
                    }
                });
                try {
                    // show commits a fragment transaction and throws IllegalStateException once
                    // the manager has saved state. The field is reset to null so the next call
                    // builds a fresh dialog.
                    newPaymentDialog.show(getSupportFragmentManager(), null);
                } catch (IllegalStateException e) {
                    newPaymentDialog = null;
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called through the payment dialog's onHideDialog callback. Each subclass decides what hiding
     * means for it.
     */
    public abstract void onHide();

    public void showPaymentDialog() {
        // Re-shows the existing dialog only if its dialog exists but is hidden, and the order,
        // looked up again in OrdersSingleton, still exists, is a private or fare payment, is
        // unpaid and does not have status 10.
        if (newPaymentDialog != null && newPaymentDialog.getDialog() != null &&
                !newPaymentDialog.getDialog().isShowing() && !isFinishing()
                && OrdersSingleton.getInstance().findOrder(newPaymentDialog.getOrder()) != null
                && OrdersSingleton.getInstance().findOrder(newPaymentDialog.getOrder()).isPrivateOrFarePayment()
                && !OrdersSingleton.getInstance().findOrder(newPaymentDialog.getOrder()).isIs_payed()
                && OrdersSingleton.getInstance().findOrder(newPaymentDialog.getOrder()).getStatus() != 10) {
            try {
                newPaymentDialog.show(getSupportFragmentManager(), null);
            } catch (IllegalStateException e) {
                newPaymentDialog = null;
                e.printStackTrace();
            }
        }
    }

    public void closePaymentDialog(Order order) {
        if (newPaymentDialog != null && !isFinishing() && order != null) {
            if (newPaymentDialog.getOrder().getId() == order.getId()) {
                // dismissAllowingStateLoss avoids the IllegalStateException that a plain dismiss
                // can raise after state has been saved.
                newPaymentDialog.dismissAllowingStateLoss();
            }
        }
    }


    /**
     * Each amount is added only when it is above zero, so cash 20 and check 5 gives "cash in
     * amount of 20$ and check in amount of 5$", and check 5 alone "check in amount of 5$".
     * When every amount is zero, no dialog is shown.
     */
    public void showPrivatePayDialog(PrivatePayResponse privatePayResponse) {
        StringBuilder text = new StringBuilder();

        if (privatePayResponse.getCash() > 0)
            text.append("cash in amount of ").append(privatePayResponse.getCash()).append("$");

        if (privatePayResponse.getCheck() > 0)
            text.append(text.length() > 0 ? " and " : "").append("check in amount of ").append(privatePayResponse.getCheck()).append("$");

        // Vouchers are written without a dollar sign. Cash 20 with vouchers 3 gives "cash in
        // amount of 20$ and voucher in amount of 3".
        if (privatePayResponse.getVouchers() > 0)
            text.append(text.length() > 0 ? " and " : "").append("voucher in amount of ").append(privatePayResponse.getVouchers());

        // isDestroyed is checked as well as isFinishing, since a dialog cannot be attached to the
        // window of a destroyed activity.
        if (!text.toString().equals("") && !isFinishing() && !isDestroyed()) {
            new InfoDialog(this, "You must bring " + text.toString() + " to the office. It is required by contract and protected by government law.").show();
        }
    }

    public void openInfoDialog(String dialogTitle) {
        // Unlike showInfoDialog, a new dialog with the given text is built on each call.
        if (!isFinishing() && !isDestroyed()) {
            new InfoDialog(this, dialogTitle).show();
        }
    }

    //region TRANSITION OF FRAGMENTS ===============================================================================================================================================
    @Override
    protected FragmentTransaction getFragmentTransaction() {
        // Overrides the base version with the same open transition. replaceFragment and
        // addFragment in BaseAppActivity use this version through dynamic dispatch.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN); // Animation
        return fragmentTransaction;
    }
    //endregion ====================================================================================================================================================================


    public void openYoutubeVideoActivity(boolean is_training) {
        // Needs a stored user profile that has a profile body. Driver types 0 and 1 each open
        // YouTubeVideoActivity with the same link value when is_training is false; any other type,
        // or is_training true, opens nothing.
        if (SharedPreferencesManager.getInstance().getUserProfile() != null && SharedPreferencesManager.getInstance().getUserProfile().getProfile() != null) {
            if (SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_type() == 0 && !is_training) {
                Bundle bundle = new Bundle();
                bundle.putString("TRAINING_VIDEO_LINK", "TrMFjA9JmSA");
                openActivity(YouTubeVideoActivity.class, bundle);
            }
            if (SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_type() == 1 && !is_training) {
                Bundle bundle = new Bundle();
                bundle.putString("TRAINING_VIDEO_LINK", "TrMFjA9JmSA");
                openActivity(YouTubeVideoActivity.class, bundle);
            }
        }
    }

    public void callToPhone(String dialogNumber) {
        // Check permission
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = null;
            try {
                intent = new Intent(Intent.ACTION_CALL);
                // ACTION_CALL places the call with no confirmation step, which is why CALL_PHONE
                // must already be granted.
                intent.setData(Uri.parse("tel:" + dialogNumber));
                startActivity(intent);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Here the call is not placed. BaseAppActivity's onRequestPermissionsResult does not
            // handle this request code, so the number is not dialed after the grant unless a
            // subclass does it.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE}, PHONE_PERMISSION_REQUEST_CODE);
        }
    }

    public void openChangeVehicleDialog(IChangeVehicleDialog listener, boolean isCancelable) {
        if (!isFinishing()) {
            ChangeVehicleDialog driverDialog = new ChangeVehicleDialog();
            driverDialog.setOnChangeVehicleDialogListener(listener);
            driverDialog.show(getSupportFragmentManager(), null);
            // Applied after show still takes effect, because show only schedules the fragment
            // commit and the dialog is built later using this flag.
            driverDialog.setCancelable(isCancelable);
        }
    }

    public void navigateToMap(LatLng latLng) {
        // The coordinates go in latitude,longitude order as the daddr query value. For example,
        // 40.5 and -73.9 give daddr=40.5,-73.9.
        Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?daddr=" + latLng.latitude + "," + latLng.longitude);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Thrown when no installed app can handle the view intent for that URI.
            AppUtils.showToast(this, "Please install a Google Maps application", Toast.LENGTH_SHORT);
        }
    }

    public void openHelpDialog() {
        if (!isFinishing()) {
            // A new HelpDialog is built on each call, guarded only against an activity that is
            // finishing.
            new HelpDialog(this).show();
        }
    }
}
