package route.genie.navigator.Model.Order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Socket message carrying an order under "data" (new_order, cancel_order, unassign_order, manual_order_update).
 */
public class OrderWebSocket {

    /**
     * Tells which event this is. The order under data is parsed the same way for every type.
     */
    @Expose
    @SerializedName("type")
    protected String type;

    @Expose
    @SerializedName("data")
    protected Order order;

    public String getType() {
        return type;
    }

    public Order getOrder() {
        return order;
    }
}
