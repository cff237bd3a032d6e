/*
 * Holds one day's availability, which Gson fills from and writes to JSON through the exposed
 * fields, and which Android passes between components as a Parcelable. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, and CREATOR rebuilds instances
 * through that constructor. The two Integer fields are each preceded by a presence byte, so a null
 * id or day survives the round trip instead of turning into 0. The setters let a caller fill in a
 * day before it is sent, for example inside an AvailabilityRequest.
 */
package route.genie.navigator.Model.Availability;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One day of a driver's weekly availability; day runs from 1 (Monday) to 7 (Sunday), and na marks a day without hours.
 */
public class Availability implements Parcelable {

    /**
     * Android reads this static field to rebuild instances from a Parcel; newArray only allocates
     * the array and leaves every slot null.
     */
    public static final Creator<Availability> CREATOR = new Creator<Availability>() {
        @Override
        public Availability createFromParcel(Parcel in) {
            return new Availability(in);
        }

        @Override
        public Availability[] newArray(int size) {
            return new Availability[size];
        }
    };

    @Expose
    @SerializedName("id")
    protected Integer id;

    @Expose
    @SerializedName("day")
    protected Integer day;

    @Expose
    @SerializedName("available_from")
    protected String available_from;

    @Expose
    @SerializedName("available_to")
    protected String available_to;

    @Expose
    @SerializedName("na")
    protected boolean na;

    @Expose
    @SerializedName("exception")
    protected String exception;

    @Expose
    @SerializedName("user")
    protected int user;

    public Availability() {
    }

    /**
     * The reads must match writeToParcel step for step; a field added to one method but not to the
     * other, or at a different position, shifts every later read.
     */
    protected Availability(Parcel in) {
        // A 0 byte means writeToParcel saw a null id; a new day with no id yet writes 0 and comes
        // back null, not 0.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        if (in.readByte() == 0) {
            day = null;
        } else {
            day = in.readInt();
        }
        available_from = in.readString();
        available_to = in.readString();
        // na travels as a single byte, 1 for true and 0 for false.
        na = in.readByte() != 0;
        exception = in.readString();
        // user is a primitive, so it has no presence byte, and an unset user reads back as 0.
        user = in.readInt();
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public String getAvailable_from() {
        return available_from;
    }

    public void setAvailable_from(String available_from) {
        this.available_from = available_from;
    }

    public String getAvailable_to() {
        return available_to;
    }

    public void setAvailable_to(String available_to) {
        this.available_to = available_to;
    }

    public boolean isNa() {
        return na;
    }

    public void setNa(boolean na) {
        this.na = na;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public void setUser(int user) {
        this.user = user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes 0 for null, or 1 followed by the int, which is the layout the Parcel constructor
        // checks for.
        if (id == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(id);
        }
        if (day == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(day);
        }
        parcel.writeString(available_from);
        parcel.writeString(available_to);
        parcel.writeByte((byte) (na ? 1 : 0));
        parcel.writeString(exception);
        parcel.writeInt(user);
    }
}
