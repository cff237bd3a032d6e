/*
 * Wraps one ClientAuthorization under the JSON key data; getData returns null until that field is
 * set or filled from JSON.
 */
package route.genie.navigator.Model.Order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClientAuthorizationData {

    @Expose
    @SerializedName("data")
    protected ClientAuthorization data;

    public ClientAuthorization getData() {
        return data;
    }

    public void setData(ClientAuthorization data) {
        this.data = data;
    }
}
