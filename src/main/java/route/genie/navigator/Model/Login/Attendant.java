/*
 * Extends User with one full_name string and an avatar, which Gson fills from JSON; it has getters
 * only.
 */
package route.genie.navigator.Model.Login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A User logged in as the driver's attendant.
 */
public class Attendant extends User {

    @Expose
    @SerializedName("full_name")
    protected String full_name;

    @Expose
    @SerializedName("avatar")
    protected String avatar;

    public String getFull_name() {
        return full_name;
    }

    public String getAvatar() {
        return avatar;
    }
}
