/*
 * Models eight boolean driver flags that Gson reads from the keys in their @SerializedName
 * annotations. The class is Parcelable, so the object can travel in an Android Parcel, including
 * nested inside Profile. writeToParcel stores each flag as one byte, 1 or 0, and the Parcel
 * constructor reads them back in the same sequence. The two lists must therefore stay in identical
 * order, and a new field has to go at the same spot in both.
 */
package route.genie.navigator.Model.Profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DriverSetting implements Parcelable {

    @SerializedName("enabled_reasons")
    @Expose
    private boolean enabled_reasons;

    @SerializedName("enabled_for_drivers")
    @Expose
    private boolean enabled_for_drivers;

    @SerializedName("enabled_cancel_reasons")
    @Expose
    private boolean enabled_cancel_reasons;

    @SerializedName("enabled_no_show_reasons")
    @Expose
    private boolean enabled_no_show_reasons;

    @SerializedName("in_route_to_cancel")
    @Expose
    private boolean in_route_to_cancel;

    /**
     * The = false initializers on this flag and the next two equal Java's default for boolean, so
     * a key missing from the JSON leaves false either way.
     */
    @SerializedName("driver_cancel_order_anytime")
    @Expose
    private boolean driver_cancel_order_anytime = false;

    @SerializedName("driver_cancel_order_on_weekend")
    @Expose
    private boolean driver_cancel_order_on_weekend = false;

    @SerializedName("driver_cancel_order_at_pu")
    @Expose
    private boolean driver_cancel_order_at_pu = false;

    /**
     * Empty public constructor for Gson and for code that builds the object by hand; all flags
     * start false.
     */
    public DriverSetting() {
    }

    /**
     * Reads the eight bytes in the order writeToParcel wrote them, and any nonzero byte counts as
     * true. Reading one out of place silently swaps flags rather than failing.
     */
    protected DriverSetting(Parcel in) {
        enabled_reasons = in.readByte() != 0;
        enabled_for_drivers = in.readByte() != 0;
        enabled_cancel_reasons = in.readByte() != 0;
        enabled_no_show_reasons = in.readByte() != 0;
        in_route_to_cancel = in.readByte() != 0;
        driver_cancel_order_anytime = in.readByte() != 0;
        driver_cancel_order_on_weekend = in.readByte() != 0;
        driver_cancel_order_at_pu = in.readByte() != 0;
    }

    public boolean isEnabled_for_drivers() {
        return enabled_for_drivers;
    }

    public void setEnabled_for_drivers(boolean enabled_for_drivers) {
        this.enabled_for_drivers = enabled_for_drivers;
    }

    public boolean isEnabled_cancel_reasons() {
        return enabled_cancel_reasons;
    }

    public void setEnabled_cancel_reasons(boolean enabled_cancel_reasons) {
        this.enabled_cancel_reasons = enabled_cancel_reasons;
    }

    public boolean isEnabled_no_show_reasons() {
        return enabled_no_show_reasons;
    }

    public void setEnabled_no_show_reasons(boolean enabled_no_show_reasons) {
        this.enabled_no_show_reasons = enabled_no_show_reasons;
    }

    public boolean isIn_route_to_cancel() {
        return in_route_to_cancel;
    }

    public void setIn_route_to_cancel(boolean in_route_to_cancel) {
        this.in_route_to_cancel = in_route_to_cancel;
    }

    public boolean isDriver_cancel_order_anytime() {
        return driver_cancel_order_anytime;
    }

    public void setDriver_cancel_order_anytime(boolean driver_cancel_order_anytime) {
        this.driver_cancel_order_anytime = driver_cancel_order_anytime;
    }

    public boolean isDriver_cancel_order_on_weekend() {
        return driver_cancel_order_on_weekend;
    }

    public void setDriver_cancel_order_on_weekend(boolean driver_cancel_order_on_weekend) {
        this.driver_cancel_order_on_weekend = driver_cancel_order_on_weekend;
    }

    public boolean isDriver_cancel_order_at_pu() {
        return driver_cancel_order_at_pu;
    }

    public void setDriver_cancel_order_at_pu(boolean driver_cancel_order_at_pu) {
        this.driver_cancel_order_at_pu = driver_cancel_order_at_pu;
    }

    public boolean isEnabled_reasons() {
        return enabled_reasons;
    }

    public void setEnabled_reasons(boolean enabled_reasons) {
        this.enabled_reasons = enabled_reasons;
    }

    /**
     * Writes exactly eight bytes, one per flag. The flags argument is not used, since every value
     * is a plain byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enabled_reasons ? 1 : 0));
        dest.writeByte((byte) (enabled_for_drivers ? 1 : 0));
        dest.writeByte((byte) (enabled_cancel_reasons ? 1 : 0));
        dest.writeByte((byte) (enabled_no_show_reasons ? 1 : 0));
        dest.writeByte((byte) (in_route_to_cancel ? 1 : 0));
        dest.writeByte((byte) (driver_cancel_order_anytime ? 1 : 0));
        dest.writeByte((byte) (driver_cancel_order_on_weekend ? 1 : 0));
        dest.writeByte((byte) (driver_cancel_order_at_pu ? 1 : 0));
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances.
     * createFromParcel defers to the Parcel constructor, and newArray returns an array of nulls of
     * the requested size.
     */
    public static final Creator<DriverSetting> CREATOR = new Creator<DriverSetting>() {
        @Override
        public DriverSetting createFromParcel(Parcel in) {
            return new DriverSetting(in);
        }

        @Override
        public DriverSetting[] newArray(int size) {
            return new DriverSetting[size];
        }
    };
}
