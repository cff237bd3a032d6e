/*
 * Gson model of the logged-in user: plain account fields plus two nested objects, profile and
 * settings, that Gson fills from the matching JSON keys. It has only getters, so its values come
 * from deserialisation and are not changed through this class.
 */
package route.genie.navigator.Model.Profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user's profile: names, the role profile and the company settings.
 */
public class UserProfile {

    @Expose
    @SerializedName("id")
    protected int id;

    @Expose
    @SerializedName("username")
    protected String username;

    /**
     * name is its own JSON field, separate from first_name and last_name; nothing here builds it
     * from them.
     */
    @Expose
    @SerializedName("name")
    protected String name;

    @Expose
    @SerializedName("first_name")
    protected String first_name;

    @Expose
    @SerializedName("last_name")
    protected String last_name;

    @Expose
    @SerializedName("avatar")
    protected String avatar;

    @Expose
    @SerializedName("use_tz")
    protected boolean use_tz;

    /**
     * Nested objects have no initial value, so they stay null when the JSON omits them and callers
     * should check before use.
     */
    @Expose
    @SerializedName("profile")
    protected Profile profile;

    @Expose
    @SerializedName("settings")
    protected ProfileSetting settings;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isUse_tz() {
        return use_tz;
    }

    public Profile getProfile() {
        return profile;
    }

    public ProfileSetting getSettings() {
        return settings;
    }
}
