/*
 * Request body that Gson writes to JSON with an app name, a Firebase token, an application id and
 * a platform code.
 */
package route.genie.navigator.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppRequest {

    @SerializedName("name")
    @Expose
    protected String name;

    /**
     * The token string is sent as given; a null token leaves the key out of the JSON under Gson's
     * default settings.
     */
    @SerializedName("firebase_token")
    @Expose
    protected String firebase_token;

    @SerializedName("application_id")
    @Expose
    protected String application_id;

    /**
     * Primitive int: an unset platform is sent as 0 and is never omitted, since Gson skips only
     * null values by default.
     */
    @SerializedName("platform")
    @Expose
    protected int platform;

    public AppRequest() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getApplication_id() {
        return application_id;
    }

    public void setApplication_id(String application_id) {
        this.application_id = application_id;
    }

    public String getFirebase_token() {
        return firebase_token;
    }

    public void setFirebase_token(String firebase_token) {
        this.firebase_token = firebase_token;
    }
}
