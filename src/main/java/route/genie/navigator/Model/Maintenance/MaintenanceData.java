/*
 * Wraps a MaintenanceMessage under the JSON key data, so Gson reads an object whose data member
 * holds the maintenance_message string.
 */
package route.genie.navigator.Model.Maintenance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MaintenanceData {

    @SerializedName("data")
    @Expose
    protected MaintenanceMessage data;

    public MaintenanceMessage getData() {
        return data;
    }

    public void setData(MaintenanceMessage data) {
        this.data = data;
    }
}
