/*
 * Carries a single will_calls flag for JSON. newBuilder creates a fresh FutureOrderRequest and
 * returns an inner Builder bound to it. setIs_will_call writes straight into that outer instance,
 * and build returns that same instance rather than a copy.
 */
package route.genie.navigator.Model.Order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FutureOrderRequest {

    @Expose
    @SerializedName("will_calls")
    protected boolean will_calls;

    public boolean isWill_calls() {
        return will_calls;
    }

    public void setWill_calls(boolean will_calls) {
        this.will_calls = will_calls;
    }

    public static Builder newBuilder() {
        return new FutureOrderRequest()
                .new Builder();
    }

    public class Builder {

        private Builder() {

        }

        public Builder setIs_will_call(boolean will_calls) {
            FutureOrderRequest.this.will_calls = will_calls;
            return this;
        }

        public FutureOrderRequest build() {
            return FutureOrderRequest.this;
        }
    }
}
