package route.genie.navigator.Model.Address;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import route.genie.navigator.Model.Route.Point;

/**
 * Details of one place suggestion, read as result.geometry.location.
 */
public class AddressDetail {

    /**
     * Null when the reply has no "result" key, and geometry and location are null in the same way,
     * so each level of result.geometry.location needs its own check.
     */
    @Expose
    @SerializedName("result")
    protected AddressDetail.Result result;

    /**
     * The "result" object of the place details.
     */
    public static class Result {

        @Expose
        @SerializedName("geometry")
        protected Geometry geometry;

        public Geometry getGeometry() {
            return geometry;
        }
    }

    /**
     * The "geometry" object, whose location holds lat and lng.
     */
    public static class Geometry {

        @Expose
        @SerializedName("location")
        protected Point location;

        public Point getLocation() {
            return location;
        }
    }

    public AddressDetail.Result getResult() {
        return result;
    }
}
