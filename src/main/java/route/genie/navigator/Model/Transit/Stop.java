/*
 * A transit stop with id, name, address and a Point, read by Gson and passed as a Parcelable. The
 * Parcel constructor reads id, name, address and point in the same order writeToParcel writes
 * them, and the point travels as a nested parcel.
 */
package route.genie.navigator.Model.Transit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import route.genie.navigator.Model.Route.Point;

/**
 * A transit stop.
 */
public class Stop implements Parcelable {

    public static final Creator<Stop> CREATOR = new Creator<Stop>() {
        @Override
        public Stop createFromParcel(Parcel in) {
            return new Stop(in);
        }

        @Override
        public Stop[] newArray(int size) {
            return new Stop[size];
        }
    };

    @Expose
    @SerializedName("id")
    protected int id;

    @Expose
    @SerializedName("name")
    protected String name;

    @Expose
    @SerializedName("address")
    protected String address;

    @Expose
    @SerializedName("point")
    protected Point point;

    public Stop() {
    }

    protected Stop(Parcel in) {
        id = in.readInt();
        name = in.readString();
        address = in.readString();
        // Point's class loader lets the Parcel find Point's CREATOR; a stop written with a null
        // point reads back with a null point.
        point = in.readParcelable(Point.class.getClassLoader());
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public Point getPoint() {
        return point;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(address);
        // writeParcelable also writes the Point's class name so readParcelable can pick the right
        // CREATOR.
        parcel.writeParcelable(point, i);
    }
}
