package route.genie.navigator.Model.MultiLoad;

import java.util.ArrayList;
import java.util.List;

import route.genie.navigator.Model.Order.Order;

/**
 * A group of orders that share a pick-up address, shown as one row.
 */
public class MultiOrders {

    /**
     * Starts empty and is filled through getOrderList, which returns this same list.
     */
    protected List<Order> orderList = new ArrayList<>();

    public List<Order> getOrderList() {
        return orderList;
    }
}
