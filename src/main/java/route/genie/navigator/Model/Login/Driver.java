/*
 * Driver account as returned at login. To User's id, username, token and content types it adds a
 * first name, a vehicle id, a signature flag, two authorize_ strings, a list of unconfirmed
 * routes, a password-change flag and an SDK key string. Gson fills both the inherited and the
 * declared fields from the same JSON object.
 */
package route.genie.navigator.Model.Login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import route.genie.navigator.Model.Route.UnconfirmedRoute;

public class Driver extends User{

    @Expose
    @SerializedName("first_name")
    protected String first_name;

    /**
     * A reply without vehicle_id leaves 0 here, which cannot be told apart from a real id of 0.
     */
    @Expose
    @SerializedName("vehicle_id")
    protected int vehicle_id;

    @Expose
    @SerializedName("has_signature")
    protected boolean has_signature;

    @Expose
    @SerializedName("authorize_login_id")
    protected String authorize_login_id;

    @Expose
    @SerializedName("authorize_client_key")
    protected String authorize_client_key;

    /**
     * Starts as an empty list, so a reply without the key yields an empty list rather than null.
     * An explicit JSON null, or setUnconfirmed_routes(null), replaces it with null.
     */
    @Expose
    @SerializedName("unconfirmed_routes")
    protected List<UnconfirmedRoute> unconfirmed_routes = new ArrayList<>();

    @Expose
    @SerializedName("password_change_required")
    protected boolean password_change_required;

    @Expose
    @SerializedName("gallevo_sdk_key")
    protected String gallevo_sdk_key;

    public boolean isHas_signature() {
        return has_signature;
    }

    public void setHas_signature(boolean has_signature) {
        this.has_signature = has_signature;
    }

    public int getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(int vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getAuthorize_login_id() {
        return authorize_login_id;
    }

    public void setAuthorize_login_id(String authorize_login_id) {
        this.authorize_login_id = authorize_login_id;
    }

    public String getAuthorize_client_key() {
        return authorize_client_key;
    }

    public void setAuthorize_client_key(String authorize_client_key) {
        this.authorize_client_key = authorize_client_key;
    }

    /**
     * Returns the held list itself, so a caller that adds or removes items changes this driver's
     * state.
     */
    public List<UnconfirmedRoute> getUnconfirmed_routes() {
        return unconfirmed_routes;
    }

    public void setUnconfirmed_routes(List<UnconfirmedRoute> unconfirmed_routes) {
        this.unconfirmed_routes = unconfirmed_routes;
    }

    public boolean isPassword_change_required() {
        return password_change_required;
    }

    public void setPassword_change_required(boolean password_change_required) {
        this.password_change_required = password_change_required;
    }

    public String getGallevo_sdk_key() {
        return gallevo_sdk_key;
    }

    public void setGallevo_sdk_key(String gallevo_sdk_key) {
        this.gallevo_sdk_key = gallevo_sdk_key;
    }

}
