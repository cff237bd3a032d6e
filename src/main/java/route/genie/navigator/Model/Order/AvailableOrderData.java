/*
 * Wraps a single AvailableOrder under the JSON key data, so JSON that nests the order inside data
 * maps onto it.
 */
package route.genie.navigator.Model.Order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AvailableOrderData {
    @Expose
    @SerializedName("data")
    protected AvailableOrder data;

    public AvailableOrder getData() {
        return data;
    }

    public void setData(AvailableOrder data) {
        this.data = data;
    }
}
