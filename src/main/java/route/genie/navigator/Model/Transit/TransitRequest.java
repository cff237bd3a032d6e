/*
 * Gson body for starting a run: the route schedule, driver and vehicle ids, each set through its
 * own setter. Any id left unset is sent as 0, since the fields are ints.
 */
package route.genie.navigator.Model.Transit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of start_by_driver: the route schedule, driver and vehicle of the run.
 */
public class TransitRequest {

    @Expose
    @SerializedName("route_schedule")
    protected int route_schedule;

    @Expose
    @SerializedName("driver")
    protected int driver;

    @Expose
    @SerializedName("vehicle")
    protected int vehicle;

    public void setRoute_schedule(int route_schedule) {
        this.route_schedule = route_schedule;
    }

    public void setDriver(int driver) {
        this.driver = driver;
    }

    public void setVehicle(int vehicle) {
        this.vehicle = vehicle;
    }
}
