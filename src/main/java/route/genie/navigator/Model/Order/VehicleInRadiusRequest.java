/*
 * Carries a single radius, kept as a String so it is serialized as a JSON string rather than a
 * number. newBuilder creates a new instance with a Builder bound to it. build returns that
 * instance, with radius null unless setRadius was called.
 */
package route.genie.navigator.Model.Order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VehicleInRadiusRequest {

    @Expose
    @SerializedName("radius")
    protected String radius;

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public static Builder newBuilder() {
        return new VehicleInRadiusRequest()
                .new Builder();
    }

    public class Builder {

        private Builder() {

        }

        public Builder setRadius(String radius) {
            VehicleInRadiusRequest.this.radius = radius;
            return this;
        }

        public VehicleInRadiusRequest build() {
            return VehicleInRadiusRequest.this;
        }
    }
}
