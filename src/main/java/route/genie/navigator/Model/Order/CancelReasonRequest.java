/*
 * Gson request body pairing an order id with the id of the chosen cancel reason; both are fixed at
 * construction and have no setters.
 */
package route.genie.navigator.Model.Order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One cancel reason sent with an order request.
 */
public class CancelReasonRequest {

    @Expose
    @SerializedName("order")
    protected int order;

    @Expose
    @SerializedName("reason")
    protected int reason;

    public CancelReasonRequest(int order, int reason) {
        this.order = order;
        this.reason = reason;
    }
}
