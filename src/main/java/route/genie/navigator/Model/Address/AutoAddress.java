package route.genie.navigator.Model.Address;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import route.genie.navigator.Model.Route.Point;

/**
 * One address suggestion; place_id comes from the map lookup, point_id from the company's own points, and point stays null until the details are fetched.
 */
public class AutoAddress {

    @Expose
    @SerializedName("place_id")
    protected String place_id;

    @Expose
    @SerializedName("point_id")
    protected String point_id;

    @Expose
    @SerializedName("description")
    protected String description;

    @Expose
    @SerializedName("address")
    protected String address;

    @Expose
    @SerializedName("point")
    protected Point point;

    public String getPlace_id() {
        return place_id;
    }

    public String getPoint_id() {
        return point_id;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public Point getPoint() {
        return point;
    }

    /**
     * Replaces any earlier point, and passing null clears it again.
     */
    public void setPoint(Point point) {
        this.point = point;
    }
}
