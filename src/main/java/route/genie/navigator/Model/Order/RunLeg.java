package route.genie.navigator.Model.Order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A run leg offered to the driver: a set of orders accepted together.
 */
public class RunLeg {

    @Expose
    @SerializedName("id")
    protected int id;

    /**
     * Starts empty, so a run leg without orders gives an empty list rather than null.
     */
    @Expose
    @SerializedName("orders")
    protected List<Order> orders = new ArrayList<>();

    public int getId() {
        return id;
    }

    public List<Order> getOrders() {
        return orders;
    }
}
