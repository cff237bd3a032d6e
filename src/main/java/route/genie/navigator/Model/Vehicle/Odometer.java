/*
 * Gson model for an odometer reading: an integer value, a list of integers under the orders key,
 * and a flag under is_start_value.
 */
package route.genie.navigator.Model.Vehicle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Odometer {
    @Expose
    @SerializedName("value")
    protected int value;
    @Expose
    @SerializedName("orders")
    protected List<Integer> orders;
    @Expose
    @SerializedName("is_start_value")
    protected boolean is_start_value;

    /**
     * Only the list needs setting up, because value defaults to 0 and is_start_value to false; the
     * empty list keeps getOrders from returning null when the JSON omits the key.
     */
    public Odometer() {
        this.orders = new ArrayList<>();
    }

    public List<Integer> getOrders() {
        return orders;
    }

    public void setOrders(List<Integer> orders) {
        this.orders = orders;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean isIs_start_value() {
        return is_start_value;
    }

    public void setIs_start_value(boolean is_start_value) {
        this.is_start_value = is_start_value;
    }
}
