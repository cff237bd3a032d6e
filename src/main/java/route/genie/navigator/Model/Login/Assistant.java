/*
 * Extends User with a first name, a last name and an avatar, which Gson fills from JSON alongside
 * any exposed fields User declares. It has getters only, so values come solely from
 * deserialization.
 */
package route.genie.navigator.Model.Login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A User logged in as the driver's assistant.
 */
public class Assistant extends User {

    @Expose
    @SerializedName("first_name")
    protected String first_name;

    @Expose
    @SerializedName("last_name")
    protected String last_name;

    @Expose
    @SerializedName("avatar")
    protected String avatar;

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getAvatar() {
        return avatar;
    }
}
