/*
 * Wrapper that Gson decodes from a JSON object whose "data" key holds an AttentionMessage; getData
 * returns null if the key is absent.
 */
package route.genie.navigator.Model.Attention;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttentionData {

    @SerializedName("data")
    @Expose
    private AttentionMessage data;

    public AttentionData() {
    }

    public AttentionMessage getData() {
        return data;
    }

    public void setData(AttentionMessage data) {
        this.data = data;
    }
}
