/*
 * Maps a JSON object holding an id and three in-radius times: in_pu_radius_time, in_do_radius_time
 * and in_radius_time. The times are kept as the raw strings from JSON with no parsing, so any
 * conversion to a date or time is left to the code that reads them. Each time stays null when its
 * key is absent.
 */
package route.genie.navigator.Model.Order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VehicleInRadiusResponse {

    /**
     * Stays 0 when the JSON has no id key.
     */
    @Expose
    @SerializedName("id")
    protected int id;

    @Expose
    @SerializedName("in_pu_radius_time")
    protected String in_pu_radius_time;

    @Expose
    @SerializedName("in_do_radius_time")
    protected String in_do_radius_time;

    @Expose
    @SerializedName("in_radius_time")
    protected String in_radius_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIn_pu_radius_time() {
        return in_pu_radius_time;
    }

    public void setIn_pu_radius_time(String in_pu_radius_time) {
        this.in_pu_radius_time = in_pu_radius_time;
    }

    public String getIn_do_radius_time() {
        return in_do_radius_time;
    }

    public void setIn_do_radius_time(String in_do_radius_time) {
        this.in_do_radius_time = in_do_radius_time;
    }

    public String getIn_radius_time() {
        return in_radius_time;
    }

    public void setIn_radius_time(String in_radius_time) {
        this.in_radius_time = in_radius_time;
    }
}
