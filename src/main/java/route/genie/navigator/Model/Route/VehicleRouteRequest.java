/*
 * Builds a JSON body for Gson that pairs a route id with an ordered list of VehicleRoute items
 * under "sequence".
 */
package route.genie.navigator.Model.Route;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VehicleRouteRequest {

    /**
     * An Integer rather than int, so it can stay null. Gson's default output omits null fields, so
     * an unset route is left out of the JSON.
     */
    @Expose
    @SerializedName("route")
    protected Integer route;

    /**
     * Starts empty, and Gson writes the items in list order.
     */
    @Expose
    @SerializedName("sequence")
    protected List<VehicleRoute> sequence = new ArrayList<>();

    public Integer getRoute() {
        return route;
    }

    public void setRoute(Integer route) {
        this.route = route;
    }

    public List<VehicleRoute> getSequence() {
        return sequence;
    }

    public void setSequence(List<VehicleRoute> sequence) {
        this.sequence = sequence;
    }
}
