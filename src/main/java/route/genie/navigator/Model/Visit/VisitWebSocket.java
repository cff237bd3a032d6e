/*
 * Socket message read by Gson: type tells what happened, and the visit under data is handed out
 * through getVisit.
 */
package route.genie.navigator.Model.Visit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Socket message carrying a visit under "data".
 */
public class VisitWebSocket {

    @Expose
    @SerializedName("type")
    protected String type;

    @Expose
    @SerializedName("data")
    protected Visit visit;

    public String getType() {
        return type;
    }

    public Visit getVisit() {
        return visit;
    }
}
