/*
 * Holds four lists of CapacityDetail entries, one per JSON key (ambulatory, wheelchair, stretcher,
 * mixed), filled by Gson through the field annotations and carried between Android components as a
 * Parcelable. The parcel constructor rebuilds the lists in the same order that writeToParcel emits
 * them. A Parcel carries no field names, so those two methods must always change together.
 */
package route.genie.navigator.Model.Vehicle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Capacity implements Parcelable {
    public static final Creator<Capacity> CREATOR = new Creator<Capacity>() {
        @Override
        public Capacity createFromParcel(Parcel in) {
            return new Capacity(in);
        }

        @Override
        public Capacity[] newArray(int size) {
            return new Capacity[size];
        }
    };
    @Expose
    @SerializedName("ambulatory")

    protected List<CapacityDetail> ambulatory;
    @Expose
    @SerializedName("wheelchair")

    protected List<CapacityDetail> wheelchair;
    @Expose
    @SerializedName("stretcher")

    protected List<CapacityDetail> stretcher;
    @Expose
    @SerializedName("mixed")

    protected List<CapacityDetail> mixed;

    /**
     * Starts every list empty, so a Capacity made by hand, or by Gson when a key is absent from
     * the JSON, returns empty lists rather than null from its getters.
     */
    public Capacity() {
        this.ambulatory = new ArrayList<>();
        this.wheelchair = new ArrayList<>();
        this.stretcher = new ArrayList<>();
        this.mixed = new ArrayList<>();
    }

    /**
     * Reads the four lists back in write order: ambulatory, wheelchair, stretcher, mixed; a list
     * written as null comes back as null, not empty.
     */
    protected Capacity(Parcel in) {
        this.ambulatory = in.createTypedArrayList(CapacityDetail.CREATOR);
        this.wheelchair = in.createTypedArrayList(CapacityDetail.CREATOR);
        this.stretcher = in.createTypedArrayList(CapacityDetail.CREATOR);
        this.mixed = in.createTypedArrayList(CapacityDetail.CREATOR);
    }

    public List<CapacityDetail> getAmbulatory() {
        return ambulatory;
    }

    public void setAmbulatory(List<CapacityDetail> ambulatory) {
        this.ambulatory = ambulatory;
    }

    public List<CapacityDetail> getWheelchair() {
        return wheelchair;
    }

    public void setWheelchair(List<CapacityDetail> wheelchair) {
        this.wheelchair = wheelchair;
    }

    public List<CapacityDetail> getStretcher() {
        return stretcher;
    }

    public void setStretcher(List<CapacityDetail> stretcher) {
        this.stretcher = stretcher;
    }

    public List<CapacityDetail> getMixed() {
        return mixed;
    }

    public void setMixed(List<CapacityDetail> mixed) {
        this.mixed = mixed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order fixes the read order in the parcel constructor; swapping two lines here alone
        // would put entries into the wrong category on the other side.
        parcel.writeTypedList(this.ambulatory);
        parcel.writeTypedList(this.wheelchair);
        parcel.writeTypedList(this.stretcher);
        parcel.writeTypedList(this.mixed);
    }
}
