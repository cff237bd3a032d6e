/*
 * Forms a request body that carries a multiload id, a single order id and a list of order ids,
 * which Gson writes under the annotated keys.
 */
package route.genie.navigator.Model.MultiLoad;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MultiLoadRequest {

    @SerializedName("multiload")
    @Expose
    protected int multiload;
    @SerializedName("orders")
    @Expose
    protected List<Integer> orders;
    @SerializedName("order")
    @Expose
    protected int order;

    public MultiLoadRequest() {
        orders = new ArrayList<>();
    }

    public int getMultiload() {
        return multiload;
    }

    public void setMultiload(int multiload) {
        this.multiload = multiload;
    }

    public List<Integer> getOrders() {
        return orders;
    }

    public void setOrders(List<Integer> orders) {
        this.orders = orders;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }


    public static Builder newBuilder() {
        // Builder is an inner class, so it is created on a new request and each of its setters
        // writes straight into that request.
        return new MultiLoadRequest().new Builder();
    }

    public class Builder {
        private Builder() {
        }

        public MultiLoadRequest.Builder setOrder(int order) {
            MultiLoadRequest.this.order = order;
            return this;
        }

        public MultiLoadRequest.Builder setMultiLoad(int multi){
            MultiLoadRequest.this.multiload = multi;
            return this;
        }

        /**
         * Returns the same instance each time rather than a copy, so setters called after build
         * still change it; orders stays the empty list from the constructor.
         */
        public MultiLoadRequest build() {
            return MultiLoadRequest.this;
        }
    }

}
