/*
 * Holds the single maintenance_message string that Gson reads from inside the data object of
 * MaintenanceData; it stays null when that key is absent.
 */
package route.genie.navigator.Model.Maintenance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MaintenanceMessage {

    @SerializedName("maintenance_message")
    @Expose
    protected String maintenance_message;

    public String getMaintenance_message() {
        return maintenance_message;
    }

    public void setMaintenance_message(String maintenance_message) {
        this.maintenance_message = maintenance_message;
    }
}
