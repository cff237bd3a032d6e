/*
 * Receives two lists of VehicleRoute from JSON through Gson, one under "segments" and one under
 * "sequence".
 */
package route.genie.navigator.Model.Route;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VehicleRouteResponse {

    /**
     * Both lists start empty, so a reply lacking either key still yields a non-null list. The
     * setters replace the list reference rather than copying it.
     */
    @Expose
    @SerializedName("segments")
    protected List<VehicleRoute> segments = new ArrayList<>();
    @Expose
    @SerializedName("sequence")
    protected List<VehicleRoute> sequence = new ArrayList<>();

    public List<VehicleRoute> getSegments() {
        return segments;
    }

    public void setSegments(List<VehicleRoute> segments) {
        this.segments = segments;
    }

    public List<VehicleRoute> getSequence() {
        return sequence;
    }

    public void setSequence(List<VehicleRoute> sequence) {
        this.sequence = sequence;
    }
}
