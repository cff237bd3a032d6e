package route.genie.navigator.Model.Logout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Socket message unset_driver or maintenance_status, with the logout reply under "data".
 */
public class LogoutWebSocket {

    @Expose
    @SerializedName("type")
    protected String type;

    /**
     * Read from the "data" key, so the Java field can be renamed freely but the serialized name
     * cannot.
     */
    @Expose
    @SerializedName("data")
    protected LogoutResponse logoutResponse;

    public String getType() {
        return type;
    }

    public LogoutResponse getLogoutResponse() {
        return logoutResponse;
    }
}
