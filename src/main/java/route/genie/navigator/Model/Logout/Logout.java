/*
 * Holds a logout payload that Gson maps to and from JSON by the snake_case keys named in each
 * @SerializedName, with plain getters and setters and no logic of its own.
 */
package route.genie.navigator.Model.Logout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import route.genie.navigator.Model.Route.Point;

public class Logout {
    @SerializedName("logout_text")
    @Expose
    private String logoutText;
    /**
     * Nested object; Gson fills it from the next_start JSON object using the Point type's own
     * field mapping, and leaves it null when the key is absent.
     */
    @SerializedName("next_start")
    @Expose
    private Point next_start;
    @SerializedName("device_id")
    @Expose
    private String device_id;
    @SerializedName("application_id")
    @Expose
    private String application_id;

    public String getLogoutText() {
        return logoutText;
    }

    public void setLogoutText(String logoutText) {
        this.logoutText = logoutText;
    }

    public Point getNext_start() {
        return next_start;
    }

    public void setNext_start(Point next_start) {
        this.next_start = next_start;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getApplication_id() {
        return application_id;
    }

    public void setApplication_id(String application_id) {
        this.application_id = application_id;
    }
}
