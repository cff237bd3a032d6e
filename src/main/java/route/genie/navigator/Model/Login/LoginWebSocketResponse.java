package route.genie.navigator.Model.Login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Socket message set_driver or login_attendant, with the login reply under "data".
 */
public class LoginWebSocketResponse {

    @Expose
    @SerializedName("type")
    protected String type;

    /**
     * set_driver and login_attendant both decode into the same LoginResponse, and only type tells
     * them apart.
     */
    @Expose
    @SerializedName("data")
    protected LoginResponse data;

    public String getType() {
        return type;
    }

    public LoginResponse getData() {
        return data;
    }
}
