package route.genie.navigator.Model.Order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Socket message new_run_leg, unassign_run_leg or update_run_leg, with the run leg under "data".
 */
public class RunLegWebSocket {

    /**
     * Decides how data is applied. The run leg is parsed the same for every type.
     */
    @Expose
    @SerializedName("type")
    protected String type;

    @Expose
    @SerializedName("data")
    protected RunLeg data;

    public String getType() {
        return type;
    }

    public RunLeg getData() {
        return data;
    }
}
