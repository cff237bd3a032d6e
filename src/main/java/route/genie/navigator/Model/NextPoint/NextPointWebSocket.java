/*
 * Gson wrapper that reads or writes a NextPoint under the JSON key data; the no-argument
 * constructor leaves data null until Gson or setData fills it.
 */
package route.genie.navigator.Model.NextPoint;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NextPointWebSocket {

    @SerializedName("data")
    @Expose
    private NextPoint data;

    public NextPointWebSocket(NextPoint data) {
        this.data = data;
    }

    public NextPointWebSocket() {
        super();
    }

    public NextPoint getData() {
        return data;
    }

    public void setData(NextPoint nextPoint) {
        this.data = nextPoint;
    }
}
