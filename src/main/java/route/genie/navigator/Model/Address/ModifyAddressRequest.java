/*
 * Request body for changing the pick-up and drop-off addresses. For each end it carries an id, an
 * address string and a Point, which Gson writes to JSON under the modified_* keys. Only the
 * setters fill it, so fields left unset stay null. Gson by default leaves null fields out of the
 * JSON it writes, so a partly filled request sends only the keys that were set.
 */
package route.genie.navigator.Model.Address;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import route.genie.navigator.Model.Route.Point;

public class ModifyAddressRequest {

    /**
     * The pick-up id, address and point each map to their own JSON key; nothing here checks that
     * the three describe the same place.
     */
    @SerializedName("modified_pick_up_id")
    @Expose
    protected String modified_pick_up_id;

    @SerializedName("modified_pick_up_address")
    @Expose
    protected String modified_pick_up_address;

    /**
     * The drop-off fields mirror the pick-up ones; either end may be set alone, since this class
     * makes no field required.
     */
    @SerializedName("modified_drop_off_id")
    @Expose
    protected String modified_drop_off_id;

    @SerializedName("modified_drop_off_address")
    @Expose
    protected String modified_drop_off_address;

    @SerializedName("modified_pick_up_point")
    @Expose
    protected Point modified_pick_up_point;

    @SerializedName("modified_drop_off_point")
    @Expose
    protected Point modified_drop_off_point;

    public ModifyAddressRequest() {
    }

    public Point getModified_pick_up_point() {
        return modified_pick_up_point;
    }

    public void setModified_pick_up_point(Point modified_pick_up_point) {
        this.modified_pick_up_point = modified_pick_up_point;
    }

    public String getModified_pick_up_address() {
        return modified_pick_up_address;
    }

    public void setModified_pick_up_address(String modified_pick_up_address) {
        this.modified_pick_up_address = modified_pick_up_address;
    }

    public String getModified_pick_up_id() {
        return modified_pick_up_id;
    }

    public void setModified_pick_up_id(String modified_pick_up_id) {
        this.modified_pick_up_id = modified_pick_up_id;
    }

    public Point getModified_drop_off_point() {
        return modified_drop_off_point;
    }

    public void setModified_drop_off_point(Point modified_drop_off_point) {
        this.modified_drop_off_point = modified_drop_off_point;
    }

    public String getModified_drop_off_address() {
        return modified_drop_off_address;
    }

    public void setModified_drop_off_address(String modified_drop_off_address) {
        this.modified_drop_off_address = modified_drop_off_address;
    }

    public String getModified_drop_off_id() {
        return modified_drop_off_id;
    }

    public void setModified_drop_off_id(String modified_drop_off_id) {
        this.modified_drop_off_id = modified_drop_off_id;
    }
}
