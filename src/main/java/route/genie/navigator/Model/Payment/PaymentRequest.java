/*
 * Collects what a payment call sends: the ids of the orders being paid, a numeric payment method
 * and the method-specific strings, each under its @SerializedName key for Gson. The order id list
 * starts empty and follows the user's selections through updateOrders, which adds or strips an id
 * depending on the order's selected flag.
 */
package route.genie.navigator.Model.Payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import route.genie.navigator.Model.Order.Order;

public class PaymentRequest {

    @SerializedName("orders")
    @Expose
    protected List<Integer> orders = new ArrayList<>();

    @SerializedName("payment_method")
    @Expose
    protected int payment_method;

    @SerializedName("opaque_data")
    @Expose
    protected String opaque_data;

    @SerializedName("last_four")
    @Expose
    protected String last_four;

    @SerializedName("email")
    @Expose
    protected String email;

    @SerializedName("check_number")
    @Expose
    protected String check_number;

    @SerializedName("voucher_number")
    @Expose
    protected String voucher_number;

    @SerializedName("client_uuid")
    @Expose
    protected String client_uuid;

    public List<Integer> getOrders() {
        return orders;
    }

    public void setOrders(List<Integer> orders) {
        this.orders = orders;
    }

    public int getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(int payment_method) {
        this.payment_method = payment_method;
    }

    public String getOpaque_data() {
        return opaque_data;
    }

    public void setOpaque_data(String opaque_data) {
        this.opaque_data = opaque_data;
    }

    public String getLast_four() {
        return last_four;
    }

    public void setLast_four(String last_four) {
        this.last_four = last_four;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCheck_number() {
        return check_number;
    }

    public void setCheck_number(String check_number) {
        this.check_number = check_number;
    }

    public String getVoucher_number() {
        return voucher_number;
    }

    public void setVoucher_number(String voucher_number) {
        this.voucher_number = voucher_number;
    }

    public String getClient_uuid() {
        return client_uuid;
    }

    public void setClient_uuid(String client_uuid) {
        this.client_uuid = client_uuid;
    }

    /**
     * A selected order's id is appended even if it is already present; an unselected order has
     * every copy of its id removed.
     */
    public void updateOrders(Order order) {
        if(order.isSelected())
            orders.add(order.getId());
        else {
            // Walks backward so that removing index i only shifts entries already checked. Because
            // i is an int, remove(i) drops by position, not by value. For [4, 7, 4] and id 4 it
            // removes index 2 and then index 0, leaving [7].
            for(int i = orders.size() - 1; i >= 0; i--) {
                if(orders.get(i) == order.getId())
                    orders.remove(i);
            }
        }
    }
}
