package route.genie.navigator.Model.Payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of mobile_pay and payload of orders_paid: the ids of the paid orders.
 */
public class PaymentResponse {

    /**
     * Order ids, not orders. Empty when the key is absent.
     */
    @Expose
    @SerializedName("orders")
    protected List<Integer> orders = new ArrayList<>();

    @Expose
    @SerializedName("is_payed")
    protected boolean is_payed;

    /**
     * The same list as getOrders.
     */
    public List<Integer> getOrder_ids() {
        // Returns the live list, so edits through either getter are seen by both.
        return orders;
    }

    public List<Integer> getOrders() {
        return orders;
    }

    public boolean isIs_payed() {
        return is_payed;
    }
}
