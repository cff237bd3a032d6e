/*
 * One named capacity entry with a hash and an active flag, parsed from JSON by Gson and passed
 * between Android components as a Parcelable; the parcel constructor reads the fields in the exact
 * order writeToParcel writes them.
 */
package route.genie.navigator.Model.Vehicle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CapacityDetail implements Parcelable {
    public static final Creator<CapacityDetail> CREATOR = new Creator<CapacityDetail>() {
        @Override
        public CapacityDetail createFromParcel(Parcel in) {
            return new CapacityDetail(in);
        }

        @Override
        public CapacityDetail[] newArray(int size) {
            return new CapacityDetail[size];
        }
    };
    @Expose
    @SerializedName("name")
    protected String name;

    @Expose
    @SerializedName("hash")
    protected String hash;
    @Expose
    @SerializedName("is_active")
    protected boolean is_active;

    public CapacityDetail() {
    }

    /**
     * Any nonzero byte counts as active, which matches the 1 or 0 written by writeToParcel.
     */
    protected CapacityDetail(Parcel in) {
        this.name = in.readString();
        this.hash = in.readString();
        this.is_active = (in.readByte() != (byte) 0);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public boolean is_active() {
        return is_active;
    }

    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeString(this.hash);
        // The flag travels as one byte, 1 for true and 0 for false, and the parcel constructor
        // turns it back into a boolean.
        parcel.writeByte((byte) (this.is_active ? 1 : 0));
    }
}
