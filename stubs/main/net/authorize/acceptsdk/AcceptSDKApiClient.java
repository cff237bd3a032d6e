// Stand-in for the Authorize.Net Accept SDK for Android (not served by any registry); only what
// the app calls. There is no payment gateway behind it: it checks the card data itself and then
// declines every request, unless a test has called setApproveForTest(true); an approved request
// gets a token computed from the card data and the merchant's client key.
package net.authorize.acceptsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Collections;

import net.authorize.acceptsdk.datamodel.transaction.CardData;
import net.authorize.acceptsdk.datamodel.transaction.EncryptTransactionObject;
import net.authorize.acceptsdk.datamodel.transaction.callbacks.EncryptTransactionCallback;
import net.authorize.acceptsdk.datamodel.transaction.response.EncryptTransactionResponse;
import net.authorize.acceptsdk.datamodel.transaction.response.ErrorTransactionResponse;

/**
 * Turns card data into a one-time payment token; the answer comes on the main thread.
 */
public class AcceptSDKApiClient {

    /**
     * Shared by every client; the real SDK has no such switch.
     */
    private static boolean approve = false;

    private final Environment environment;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public enum Environment {
        SANDBOX,
        PRODUCTION
    }

    private AcceptSDKApiClient(Builder builder) {
        environment = builder.environment;
    }

    /**
     * For tests only: true makes valid requests succeed; the default declines them.
     */
    public static void setApproveForTest(boolean approveRequests) {
        approve = approveRequests;
    }

    public void getTokenWithRequest(EncryptTransactionObject transactionObject, EncryptTransactionCallback callback) {
        String error = validate(transactionObject);
        if (error == null && !approve)
            error = "The transaction has been declined.";

        if (error != null) {
            ErrorTransactionResponse response = new ErrorTransactionResponse("Error",
                    Collections.singletonList(new ErrorTransactionResponse.Message(error)));
            handler.post(() -> callback.onErrorReceived(response));
        } else {
            EncryptTransactionResponse response = new EncryptTransactionResponse(
                    "COMMON.ACCEPT.INAPP.PAYMENT", token(transactionObject));
            handler.post(() -> callback.onEncryptionFinished(response));
        }
    }

    private String validate(EncryptTransactionObject transactionObject) {
        if (transactionObject.getMerchantAuthentication() == null
                || isEmpty(transactionObject.getMerchantAuthentication().getApiLoginId())
                || isEmpty(transactionObject.getMerchantAuthentication().getClientKey()))
            return "User authentication failed due to invalid authentication values.";

        CardData card = transactionObject.getCardData();
        if (card == null || !isValidCardNumber(card.getCardNumber()))
            return "Please provide valid credit card number.";
        if (!isValidExpiration(card.getExpirationMonth(), card.getExpirationYear()))
            return "Please provide valid expiration month and year.";
        if (card.getCvvCode() != null && !card.getCvvCode().matches("\\d{3,4}"))
            return "Please provide valid CVV code.";
        return null;
    }

    /**
     * 13 to 19 digits that pass the Luhn check.
     */
    private static boolean isValidCardNumber(String number) {
        if (number == null || !number.matches("\\d{13,19}"))
            return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9)
                    digit -= 9;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /**
     * A month 1 to 12 of a four-digit year, not before the current month.
     */
    private static boolean isValidExpiration(String month, String year) {
        if (month == null || year == null || !month.matches("\\d{1,2}") || !year.matches("\\d{4}"))
            return false;
        int m = Integer.parseInt(month);
        int y = Integer.parseInt(year);
        if (m < 1 || m > 12)
            return false;
        Calendar now = Calendar.getInstance();
        return y > now.get(Calendar.YEAR) || (y == now.get(Calendar.YEAR) && m >= now.get(Calendar.MONTH) + 1);
    }

    private String token(EncryptTransactionObject transactionObject) {
        CardData card = transactionObject.getCardData();
        // The token is a local hash with a clock reading, unlike the real SDK, whose token comes
        // from the payment gateway.
        String data = card.getCardNumber() + "|" + card.getExpirationMonth() + "|" + card.getExpirationYear()
                + "|" + card.getCvvCode() + "|" + transactionObject.getMerchantAuthentication().getClientKey()
                + "|" + environment + "|" + System.nanoTime();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static class Builder {
        private final Environment environment;

        public Builder(Context context, Environment environment) {
            this.environment = environment;
        }

        /**
         * Nothing is sent over the network here, so the timeout has no effect.
         */
        public Builder connectionTimeout(int connectionTimeout) {
            return this;
        }

        public AcceptSDKApiClient build() {
            return new AcceptSDKApiClient(this);
        }
    }
}
