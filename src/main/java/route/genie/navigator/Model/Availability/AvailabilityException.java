/*
 * Holds one exclusion period together with its own list of Availability days, read from JSON by
 * Gson and passed between components as a Parcelable. The Parcel constructor and writeToParcel
 * keep the same field order. The nested days go out through writeTypedList and come back through
 * createTypedArrayList with Availability.CREATOR, so each day uses Availability's own parcel
 * layout, presence bytes included.
 */
package route.genie.navigator.Model.Availability;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An exclusion period with its own availability days; dates come as MM/dd/yyyy.
 */
public class AvailabilityException implements Parcelable {

    public static final Creator<AvailabilityException> CREATOR = new Creator<AvailabilityException>() {
        @Override
        public AvailabilityException createFromParcel(Parcel in) {
            return new AvailabilityException(in);
        }

        @Override
        public AvailabilityException[] newArray(int size) {
            return new AvailabilityException[size];
        }
    };

    @Expose
    @SerializedName("id")
    protected int id;

    @Expose
    @SerializedName("date_from")
    protected String date_from;

    @Expose
    @SerializedName("date_to")
    protected String date_to;

    @Expose
    @SerializedName("notes")
    protected String notes;

    @Expose
    @SerializedName("availability")
    protected List<Availability> availability;

    public AvailabilityException() {
    }

    /**
     * Fields are read in the order writeToParcel writes them; id is a primitive int, so it needs
     * no presence byte.
     */
    protected AvailabilityException(Parcel in) {
        id = in.readInt();
        date_from = in.readString();
        date_to = in.readString();
        notes = in.readString();
        // If writeTypedList was given a null list, this read returns null rather than an empty
        // list.
        availability = in.createTypedArrayList(Availability.CREATOR);
    }

    public int getId() {
        return id;
    }

    public String getDate_from() {
        return date_from;
    }

    public String getDate_to() {
        return date_to;
    }

    public String getNotes() {
        return notes;
    }

    public List<Availability> getAvailability() {
        return availability;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(date_from);
        parcel.writeString(date_to);
        parcel.writeString(notes);
        parcel.writeTypedList(availability);
    }
}
