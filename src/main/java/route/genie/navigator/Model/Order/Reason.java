/*
 * Describes one selectable reason read from JSON: its id and text, plus a kind and a driver
 * visibility as ints, each paired with a string value. isSelected has no Expose or SerializedName
 * annotation and defaults to false. It holds selection state kept on the object itself, next to
 * the values read from JSON.
 */
package route.genie.navigator.Model.Order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reason {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("reason")
    private String reason;

    @Expose
    @SerializedName("kind")
    private int kind;

    @Expose
    @SerializedName("kind_value")
    private String kind_value;

    @Expose
    @SerializedName("driver_visibility")
    private int driver_visibility;

    @Expose
    @SerializedName("driver_visibility_value")
    private String driver_visibility_value;

    /**
     * A boxed Boolean that starts at false; setSelected accepts null, after which getSelected
     * returns null, and unboxing that value throws a NullPointerException.
     */
    private Boolean isSelected = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getKind_value() {
        return kind_value;
    }

    public void setKind_value(String kind_value) {
        this.kind_value = kind_value;
    }

    public int getDriver_visibility() {
        return driver_visibility;
    }

    public void setDriver_visibility(int driver_visibility) {
        this.driver_visibility = driver_visibility;
    }

    public String getDriver_visibility_value() {
        return driver_visibility_value;
    }

    public void setDriver_visibility_value(String driver_visibility_value) {
        this.driver_visibility_value = driver_visibility_value;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

}
