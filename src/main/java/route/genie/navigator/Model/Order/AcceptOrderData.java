/*
 * Pairs an order id with an accepted flag; Gson maps orderID to the JSON key order and isAccept to
 * accepted, so the Java names differ from the keys.
 */
package route.genie.navigator.Model.Order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AcceptOrderData {

    @Expose
    @SerializedName("order")
    private int orderID;

    @Expose
    @SerializedName("accepted")
    private boolean isAccept;


    public AcceptOrderData(int orderID, boolean isAccept) {
        this.orderID = orderID;
        this.isAccept = isAccept;
    }

    /**
     * Leaves orderID at 0 and isAccept at false until the setters are called.
     */
    public AcceptOrderData() {

    }

    public int getOrderID() {
        return orderID;
    }

    public void setOrderID(int orderID) {
        this.orderID = orderID;
    }

    public boolean isAccept() {
        return isAccept;
    }

    public void setAccept(boolean accept) {
        isAccept = accept;
    }
}
