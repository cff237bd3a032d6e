/*
 * Decoded reply holding only the app_version string, which stays null when the JSON lacks that
 * key.
 */
package route.genie.navigator.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppResponse {

    @SerializedName("app_version")
    @Expose
    protected String app_version;

    public AppResponse() {
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }
}
