/*
 * Sends a decoded value to the payment listener at most once in each ten-second window, using the
 * cool-down from QRCodeBaseTransactionFragment.
 */
package route.genie.navigator.UI.Fragments;

import android.os.Bundle;

public class QRCodePaymentFragment extends QRCodeBaseTransactionFragment {

    private IQRCodePaymentFragment iqrCodePaymentFragment;

    public interface IQRCodePaymentFragment{
        void onQrCodeForPayment(String qr_code);
    }

    public void setOnQrCodePaymentFragmentListener(IQRCodePaymentFragment iqrCodePaymentFragment){
        this.iqrCodePaymentFragment = iqrCodePaymentFragment;
    }

    @Override
    public void onQrCodeDetect(String qr_code) {
        // The flag is set before the timer starts, so frames that arrive during the wait return at
        // once. A code held in view therefore reaches the listener about once every ten seconds.
        if (!isStopDetect){
            isStopDetect = true;
            waiteQRCode(10);
            if (iqrCodePaymentFragment != null){
                iqrCodePaymentFragment.onQrCodeForPayment(qr_code);
            }
        }
    }

    /**
     * The empty override without a super call means nothing is written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
