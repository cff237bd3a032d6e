package route.genie.navigator.Model.Transit;

/**
 * Reply of transaction_qr.
 */
public class QRCodeResponse {
}
