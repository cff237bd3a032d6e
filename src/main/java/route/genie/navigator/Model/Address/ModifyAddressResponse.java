/*
 * Reply to an address change, decoded by Gson. For the pick-up end and the drop-off end it holds
 * an Integer under the plain key and a ModifyAddressDetail under the matching *_details key. The
 * plain key names match String fields in ModifyAddressRequest, but here they hold numbers.
 */
package route.genie.navigator.Model.Address;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModifyAddressResponse {

    /**
     * Integer rather than int, so a missing or null key stays null and can be told apart from
     * zero.
     */
    @SerializedName("modified_pick_up_address")
    @Expose
    protected Integer modified_pick_up_address;

    /**
     * Nested object decoded into ModifyAddressDetail; it is null when the reply has no details for
     * this end, so callers must check it before reading the address or point.
     */
    @SerializedName("modified_pick_up_address_details")
    @Expose
    protected ModifyAddressDetail modified_pick_up_address_details;

    @SerializedName("modified_drop_off_address")
    @Expose
    protected Integer modified_drop_off_address;

    @SerializedName("modified_drop_off_address_details")
    @Expose
    protected ModifyAddressDetail modified_drop_off_address_details;

    public ModifyAddressResponse() {
    }

    public ModifyAddressDetail getModified_pick_up_address_details() {
        return modified_pick_up_address_details;
    }

    public void setModified_pick_up_address_details(ModifyAddressDetail modified_pick_up_address_details) {
        this.modified_pick_up_address_details = modified_pick_up_address_details;
    }

    public Integer getModified_pick_up_address() {
        return modified_pick_up_address;
    }

    public void setModified_pick_up_address(Integer modified_pick_up_address) {
        this.modified_pick_up_address = modified_pick_up_address;
    }

    public ModifyAddressDetail getModified_drop_off_address_details() {
        return modified_drop_off_address_details;
    }

    public void setModified_drop_off_address_details(ModifyAddressDetail modified_drop_off_address_details) {
        this.modified_drop_off_address_details = modified_drop_off_address_details;
    }

    public Integer getModified_drop_off_address() {
        return modified_drop_off_address;
    }

    public void setModified_drop_off_address(Integer modified_drop_off_address) {
        this.modified_drop_off_address = modified_drop_off_address;
    }
}
