/*
 * Read-only model that Gson fills from JSON. id is a primitive int, so a reply without an id reads
 * as 0, and that cannot be told apart from a real 0.
 */
package route.genie.navigator.Model.Message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A client the driver can chat with.
 */
public class ClientThread {

    @Expose
    @SerializedName("id")
    protected int id;

    @Expose
    @SerializedName("full_name")
    protected String full_name;

    @Expose
    @SerializedName("profile_type_value")
    protected String profile_type_value;

    public int getId() {
        return id;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getProfile_type_value() {
        return profile_type_value;
    }
}
