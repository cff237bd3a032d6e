package route.genie.navigator.Model.Order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Socket payload available_orders: how many orders are open for taking.
 */
public class AvailableOrder {

    /**
     * Zero when the payload has no count key, as for any missing int.
     */
    @Expose
    @SerializedName("count")
    protected int count;

    public int getCount() {
        return count;
    }
}
