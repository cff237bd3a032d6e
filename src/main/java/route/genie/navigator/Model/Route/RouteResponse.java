/*
 * Maps a JSON reply carrying an integer "total_delta" and a list of RouteOrder under "orders". It
 * also holds an Order that is not tied to any JSON key and is attached in code.
 */
package route.genie.navigator.Model.Route;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import route.genie.navigator.Model.Order.Order;

public class RouteResponse {

    @Expose
    @SerializedName("total_delta")
    protected int total_delta;

    /**
     * Empty by default, so a reply without "orders" still yields a non-null list.
     */
    @Expose
    @SerializedName("orders")
    protected List<RouteOrder> orders = new ArrayList<>();

    protected Order order;

    public int getTotal_delta() {
        return total_delta;
    }

    public void setTotal_delta(int total_delta) {
        this.total_delta = total_delta;
    }

    public List<RouteOrder> getOrders() {
        return orders;
    }

    public void setOrders(List<RouteOrder> orders) {
        this.orders = orders;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
