package route.genie.navigator.Model.Transit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of transaction_qr: the rider's scanned code.
 */
public class QRCodeRequest {

    /**
     * Null until setUuid is called. The scanned code is sent as given.
     */
    @Expose
    @SerializedName("uuid")
    protected String uuid;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
