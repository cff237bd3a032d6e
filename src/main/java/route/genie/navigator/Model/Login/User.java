/*
 * Base account fields shared by Driver and CaseManager: numeric id and profile id, username, auth
 * token and the per-kind content type numbers. The fields are protected so subclasses can read
 * them directly. Gson also fills inherited fields, so subclass JSON carries these keys as well.
 */
package route.genie.navigator.Model.Login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User{

    @Expose
    @SerializedName("id")
    protected int id;

    @Expose
    @SerializedName("username")
    protected String username;

    /**
     * A nested JSON object parsed into ContentTypes; null when the key is absent.
     */
    @Expose
    @SerializedName("content_types")
    protected ContentTypes content_types;

    @Expose
    @SerializedName("token")
    protected String token;

    @Expose
    @SerializedName("profile_id")
    protected int profile_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public ContentTypes getContent_types() {
        return content_types;
    }

    public void setContent_types(ContentTypes content_types) {
        this.content_types = content_types;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getProfile_id() {
        return profile_id;
    }

    public void setProfile_id(int profile_id) {
        this.profile_id = profile_id;
    }

}
