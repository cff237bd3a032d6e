/*
 * Wraps a single PaymentResponse under the JSON key "data", letting Gson map a message shaped
 * {"data": {...}} onto it.
 */
package route.genie.navigator.Model.Payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentWebSocketData {
    @SerializedName("data")
    @Expose
    protected PaymentResponse data;

    public PaymentResponse getData() {
        return data;
    }

    public void setData(PaymentResponse data) {
        this.data = data;
    }
}
