/*
 * Wraps a single integer "route" for Gson, set either through setRoute or through the Builder from
 * newBuilder.
 */
package route.genie.navigator.Model.Route;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RouteRequest {

    @Expose
    @SerializedName("route")
    protected int route;

    public int getRoute() {
        return route;
    }

    public void setRoute(int route) {
        this.route = route;
    }

    public static Builder newBuilder() {
        // Builder is an inner class, so it needs an enclosing RouteRequest; that instance is
        // created here and is what build returns.
        return new RouteRequest().new Builder();
    }

    public class Builder {
        private Builder() {
        }

        public Builder setRoute(int route) {
            RouteRequest.this.route = route;
            return this;
        }

        public RouteRequest build() {
            // Returns the enclosing object itself rather than a copy, so calling setRoute on the
            // same builder after build changes the object already returned.
            return RouteRequest.this;
        }

    }
}
