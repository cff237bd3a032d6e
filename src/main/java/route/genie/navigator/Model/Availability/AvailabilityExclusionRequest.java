/*
 * Request body that Gson builds from the four exposed fields; it has only setters, so a caller
 * fills it and passes it on. user is a primitive, so one that is never set goes out as 0. The
 * dates are plain strings, sent in whatever format the caller supplies.
 */
package route.genie.navigator.Model.Availability;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body for adding or editing an availability exclusion.
 */
public class AvailabilityExclusionRequest {

    @Expose
    @SerializedName("user")
    protected int user;

    @Expose
    @SerializedName("date_from")
    protected String date_from;

    @Expose
    @SerializedName("date_to")
    protected String date_to;

    @Expose
    @SerializedName("notes")
    protected String notes;

    public void setUser(int user) {
        this.user = user;
    }

    public void setDate_from(String date_from) {
        this.date_from = date_from;
    }

    public void setDate_to(String date_to) {
        this.date_to = date_to;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
