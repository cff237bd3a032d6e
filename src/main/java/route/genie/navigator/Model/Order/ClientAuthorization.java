package route.genie.navigator.Model.Order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Socket payload last_trip_auth: the message to show about the client's authorization.
 */
public class ClientAuthorization {

    /**
     * Null when the payload carries no message, so check it before showing it.
     */
    @Expose
    @SerializedName("message")
    protected String message;

    public String getMessage() {
        return message;
    }
}
