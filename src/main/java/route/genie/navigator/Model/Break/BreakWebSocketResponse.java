package route.genie.navigator.Model.Break;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Socket message at_break or out_break, with the break state under "data".
 */
public class BreakWebSocketResponse {

    @Expose
    @SerializedName("type")
    protected String type;

    /**
     * at_break and out_break both decode into the same BreakResponse, and only type tells them
     * apart.
     */
    @Expose
    @SerializedName("data")
    protected BreakResponse data;

    public String getType() {
        return type;
    }

    public BreakResponse getData() {
        return data;
    }
}
