package route.genie.navigator.Model.Order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of orders; next and previous are the page links, null at either end.
 */
public class OrderResponse {

    /**
     * Null on the last page. A caller paging forward stops when this is null.
     */
    @Expose
    @SerializedName("next")
    protected String next;

    @Expose
    @SerializedName("previous")
    protected String previous;

    /**
     * Empty, not null, when results is absent.
     */
    @Expose
    @SerializedName("results")
    protected List<Order> orderList = new ArrayList<>();

    public String getNext() {
        return next;
    }

    public String getPrevious() {
        return previous;
    }

    public List<Order> getOrderList() {
        return orderList;
    }
}
