/*
 * Request body that pairs a user id with a list of Availability days, each serialized through
 * Availability's own exposed fields.
 */
package route.genie.navigator.Model.Availability;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of set_availability: the user's weekly availability days.
 */
public class AvailabilityRequest {

    @Expose
    @SerializedName("user")
    protected int user;

    @Expose
    @SerializedName("availability")
    protected List<Availability> availability;

    public void setUser(int user) {
        this.user = user;
    }

    /**
     * The caller's list is stored as is, not copied, so later changes to that list also change
     * this body.
     */
    public void setAvailability(List<Availability> availability) {
        this.availability = availability;
    }
}
