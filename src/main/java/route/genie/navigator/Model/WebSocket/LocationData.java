/*
 * Outgoing socket message built through setters: a type, the current Point and an optional transit
 * route id.
 */
package route.genie.navigator.Model.WebSocket;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import route.genie.navigator.Model.Route.Point;

/**
 * Socket message update_location with the current position; transit_route_id is set while a transit route runs.
 */
public class LocationData {

    @Expose
    @SerializedName("type")
    protected String type;

    @Expose
    @SerializedName("location")
    protected Point location;

    /**
     * Integer rather than int, so it can be null when no transit route runs instead of being sent
     * as 0.
     */
    @Expose
    @SerializedName("transit_route_id")
    protected Integer transit_route_id;

    public void setType(String type) {
        this.type = type;
    }

    public void setLocation(Point location) {
        this.location = location;
    }

    public void setTransit_route_id(Integer transit_route_id) {
        this.transit_route_id = transit_route_id;
    }
}
