package route.genie.navigator.Model.Maintenance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of checklist questions; next and previous are the page links, null at either end.
 */
public class MaintenanceResponse {

    @Expose
    @SerializedName("next")
    protected String next;

    @Expose
    @SerializedName("previous")
    protected String previous;

    /**
     * Read from "results". It starts empty, so a page without that key gives no questions rather
     * than null.
     */
    @Expose
    @SerializedName("results")
    protected List<Maintenance> maintenance = new ArrayList<>();

    public String getNext() {
        return next;
    }

    public String getPrevious() {
        return previous;
    }

    public List<Maintenance> getMaintenance() {
        return maintenance;
    }
}
