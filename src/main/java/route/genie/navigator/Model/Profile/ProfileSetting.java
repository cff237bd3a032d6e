/*
 * Carries five boolean options and a driver support phone string, and moves them both as JSON
 * through Gson's field annotations and between Android components as a Parcelable. Gson builds the
 * object through the public no-arg constructor, so a JSON key that is missing keeps its field
 * initializer. writeToParcel writes the fields and the Parcel constructor reads them back. Both
 * must list the fields in the same order and with the same types, or every later value is read
 * from the wrong bytes.
 */
package route.genie.navigator.Model.Profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileSetting implements Parcelable {

    @Expose
    @SerializedName("use_transit")
    protected boolean use_transit = false;

    /**
     * Defaults to true while every other flag defaults to false, so JSON without "use_miles"
     * leaves this true unless false is sent.
     */
    @Expose
    @SerializedName("use_miles")
    protected boolean use_miles = true;

    @Expose
    @SerializedName("use_km")
    protected boolean use_km = false;

    @Expose
    @SerializedName("driver_support_enabled")
    protected boolean driver_support_enabled = false;


    @Expose
    @SerializedName("use_sup_visits")
    protected boolean use_sup_visits = false;

    public boolean isUse_sup_visits() {
        return use_sup_visits;
    }

    public void setUse_sup_visits(boolean use_sup_visits) {
        this.use_sup_visits = use_sup_visits;
    }

    @Expose
    @SerializedName("driver_support_phone")
    protected String driver_support_phone;

    public boolean isUse_transit() {
        return use_transit;
    }

    public void setUse_transit(boolean use_transit) {
        this.use_transit = use_transit;
    }

    public boolean isUse_miles() {
        return use_miles;
    }

    public void setUse_miles(boolean use_miles) {
        this.use_miles = use_miles;
    }

    public boolean isUse_km() {
        return use_km;
    }

    public void setUse_km(boolean use_km) {
        this.use_km = use_km;
    }

    public boolean isDriver_support_enabled() {
        return driver_support_enabled;
    }

    public void setDriver_support_enabled(boolean driver_support_enabled) {
        this.driver_support_enabled = driver_support_enabled;
    }

    public String getDriver_support_phone() {
        return driver_support_phone;
    }

    public void setDriver_support_phone(String driver_support_phone) {
        this.driver_support_phone = driver_support_phone;
    }

    public ProfileSetting() {
    }

    /**
     * Reads in writeToParcel's order, which is not the declaration order: use_sup_visits comes
     * last, after the phone string. Any nonzero byte reads as true.
     */
    protected ProfileSetting(Parcel in) {
        use_transit = in.readByte() != 0;
        use_miles = in.readByte() != 0;
        use_km = in.readByte() != 0;
        driver_support_enabled = in.readByte() != 0;
        // readString returns null when null was written, so an unset phone comes back as null.
        driver_support_phone = in.readString();
        use_sup_visits = in.readByte()!=0;
    }

    /**
     * Android calls CREATOR to rebuild instances from a Parcel; newArray only allocates an empty
     * array of the requested size.
     */
    public static final Creator<ProfileSetting> CREATOR = new Creator<ProfileSetting>() {
        @Override
        public ProfileSetting createFromParcel(Parcel in) {
            return new ProfileSetting(in);
        }

        @Override
        public ProfileSetting[] newArray(int size) {
            return new ProfileSetting[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each boolean goes out as one byte, 1 for true and 0 for false; for example
        // use_transit=false followed by use_miles=true writes 0 then 1.
        parcel.writeByte((byte) (use_transit ? 1 : 0));
        parcel.writeByte((byte) (use_miles ? 1 : 0));
        parcel.writeByte((byte) (use_km ? 1 : 0));
        parcel.writeByte((byte) (driver_support_enabled ? 1 : 0));
        parcel.writeString(driver_support_phone);
        parcel.writeByte((byte) (use_sup_visits ? 1 : 0));
    }
}
