/*
 * Gson wrapper whose only field takes the MultiLoad found under the JSON key data.
 */
package route.genie.navigator.Model.MultiLoad;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MultiLoadWebSocketData {

    @SerializedName("data")
    @Expose
    protected MultiLoad data;

    public MultiLoad getData() {
        return data;
    }

    public void setData(MultiLoad data) {
        this.data = data;
    }

}
