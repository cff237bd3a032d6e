/*
 * Holds a decoded address-lookup reply: a type string plus two lists of AutoAddress entries read
 * from the "data" and "predictions" keys. Gson builds it through the no-argument constructor, so a
 * missing key leaves its list empty rather than null.
 */
package route.genie.navigator.Model.Address;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AutoAddressResponse {

    @SerializedName("type")
    @Expose
    protected String type;

    @SerializedName("data")
    @Expose
    protected List<AutoAddress> data = new ArrayList<>();

    @SerializedName("predictions")
    @Expose
    protected List<AutoAddress> predictions = new ArrayList<>();

    public AutoAddressResponse() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<AutoAddress> getData() {
        return data;
    }

    public void setData(List<AutoAddress> data) {
        this.data = data;
    }

    public List<AutoAddress> getPredictions() {
        return predictions;
    }

    public void setPredictions(List<AutoAddress> predictions) {
        this.predictions = predictions;
    }


}
