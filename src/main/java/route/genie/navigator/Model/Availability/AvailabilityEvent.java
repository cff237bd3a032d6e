/*
 * Availability entry decoded by Gson, holding a title, a start string, an availability flag and an
 * optional exception number. It travels between Android components as a Parcelable. The parcel
 * constructor must read the fields in the same order that writeToParcel wrote them.
 */
package route.genie.navigator.Model.Availability;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AvailabilityEvent implements Parcelable {

    @SerializedName("title")
    @Expose
    protected String title;

    @SerializedName("start")
    @Expose
    protected String start;

    @SerializedName("is_available")
    @Expose
    protected boolean is_available;

    @SerializedName("exception")
    @Expose
    protected Integer exception;


    public AvailabilityEvent() {
    }


    protected AvailabilityEvent(Parcel in) {
        title = in.readString();
        start = in.readString();
        // The boolean travels as one byte: 1 for true, 0 for false.
        is_available = in.readByte() != 0;
        // A marker byte comes before the nullable Integer. 0 means null with no int following; any
        // other value means an int follows. For example, an exception of 5 is written as marker 1
        // and then the int 5, while null is written as just the byte 0.
        if (in.readByte() == 0) {
            exception = null;
        } else {
            exception = in.readInt();
        }
    }

    public static final Creator<AvailabilityEvent> CREATOR = new Creator<AvailabilityEvent>() {
        @Override
        public AvailabilityEvent createFromParcel(Parcel in) {
            return new AvailabilityEvent(in);
        }

        @Override
        public AvailabilityEvent[] newArray(int size) {
            return new AvailabilityEvent[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public boolean isIs_available() {
        return is_available;
    }

    public void setIs_available(boolean is_available) {
        this.is_available = is_available;
    }

    public Integer getException() {
        return exception;
    }

    public void setException(Integer exception) {
        this.exception = exception;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(start);
        parcel.writeByte((byte) (is_available ? 1 : 0));
        // Writes the null marker that the constructor expects; without it, the reader would take
        // the next bytes as the marker and lose its place for anything read after this object from
        // the same parcel.
        if (exception == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(exception);
        }
    }
}
