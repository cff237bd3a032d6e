package route.genie.navigator.Model.Logout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Logout reply; device_must_logout tells the app to drop the stored login as well as the shift.
 */
public class LogoutResponse {

    /**
     * A primitive, so it reads false when the key is missing.
     */
    @Expose
    @SerializedName("device_must_logout")
    protected boolean device_must_logout;

    public boolean isDevice_must_logout() {
        return device_must_logout;
    }
}
