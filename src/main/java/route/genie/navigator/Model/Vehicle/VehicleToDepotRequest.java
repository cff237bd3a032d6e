/*
 * Gson body naming the driver and vehicle ids sent to the depot; both are set by setters and are
 * sent as 0 if never set.
 */
package route.genie.navigator.Model.Vehicle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of driver_to_depot.
 */
public class VehicleToDepotRequest {

    @Expose
    @SerializedName("driver")
    protected int driver;

    @Expose
    @SerializedName("vehicle")
    protected int vehicle;

    public void setDriver(int driver) {
        this.driver = driver;
    }

    public void setVehicle(int vehicle) {
        this.vehicle = vehicle;
    }
}
