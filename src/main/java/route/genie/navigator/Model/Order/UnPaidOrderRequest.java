/*
 * Carries a single order_id for JSON. newBuilder creates a new instance together with an inner
 * Builder, and setOrder_id writes into that instance. build returns the same instance, so order_id
 * stays 0 if setOrder_id is never called.
 */
package route.genie.navigator.Model.Order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UnPaidOrderRequest {

    @Expose
    @SerializedName("order_id")
    protected int order_id;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public static Builder newBuilder() {
        return new UnPaidOrderRequest()
                .new Builder();
    }

    public class Builder {

        private Builder() {

        }

        public Builder setOrder_id(int order_id) {
            UnPaidOrderRequest.this.order_id = order_id;
            return this;
        }

        public UnPaidOrderRequest build() {
            return UnPaidOrderRequest.this;
        }
    }
}
