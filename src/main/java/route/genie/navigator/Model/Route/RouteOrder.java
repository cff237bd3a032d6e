/*
 * Maps one JSON element with an integer "order" and a string "pu" through Gson; RouteResponse
 * holds a list of these. A missing "order" leaves 0 and a missing "pu" leaves null.
 */
package route.genie.navigator.Model.Route;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RouteOrder {

    @Expose
    @SerializedName("order")
    protected int order;

    @Expose
    @SerializedName("pu")
    protected String pu;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getPu() {
        return pu;
    }

    public void setPu(String pu) {
        this.pu = pu;
    }
}
