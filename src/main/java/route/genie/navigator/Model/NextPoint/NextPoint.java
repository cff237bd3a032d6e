/*
 * Carries one point of a route as the server sends it through Gson, and moves it between Android
 * components as a Parcelable. Gson fills the fields by their JSON keys, and the defaults set by
 * the no-argument constructor stay in place when a key is missing from the JSON. The Parcel
 * constructor and writeToParcel work as a pair that must read and write the fields in exactly the
 * same order and with matching types. A Parcel holds no field names, so one shifted step garbles
 * every value after it.
 */
package route.genie.navigator.Model.NextPoint;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import route.genie.navigator.Model.Route.Point;

public class NextPoint implements Parcelable {

    /**
     * Receives the list under non_field_errors; when the JSON has no such key it stays the empty
     * list set by the default constructor.
     */
    @SerializedName("non_field_errors")
    @Expose
    private List<String> nonFieldsErrors;

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("kind")
    @Expose
    private int kind;
    @SerializedName("kind_value")
    @Expose
    private String kind_value;

    @SerializedName("distance")
    @Expose
    private double distance;
    @SerializedName("duration")
    @Expose
    private int duration;
    @SerializedName("start_point")
    @Expose
    private Point start_point;
    @SerializedName("end_point")
    @Expose
    private Point end_point;
    @SerializedName("start_time")
    @Expose
    private String start_time;
    @SerializedName("end_time")
    @Expose
    private String end_time;
    @SerializedName("is_passed")
    @Expose
    private boolean is_passed;
    /**
     * The three order fields are plain strings from the JSON, not lists, and nothing in this class
     * parses their content.
     */
    @SerializedName("progress_orders")
    @Expose
    private String progress_orders;
    @SerializedName("way_orders")
    @Expose
    private String way_orders;
    @SerializedName("wait_orders")
    @Expose
    private String wait_orders;
    @SerializedName("start_after")
    @Expose
    private String start_after;
    @SerializedName("end_after")
    @Expose
    private String end_after;
    @SerializedName("current_time")
    @Expose
    private String current_time;
    @SerializedName("next_to_depot")
    @Expose
    private boolean next_to_depot;
    @SerializedName("vehicle_home")
    @Expose
    private boolean vehicle_home;
    @SerializedName("is_multiload")
    @Expose
    private boolean is_multiload;
    /**
     * Integer ids under multiload_orders, defaulting to an empty list; is_multiload is a separate
     * field and is not computed from this list.
     */
    @SerializedName("multiload_orders")
    @Expose
    private List<Integer> multiload_orders;

    /**
     * Set to 0 in both constructors, so JSON that lacks this key leaves it at 0.
     */
    @SerializedName("current_time_seconds")
    @Expose
    private int current_time_seconds;

    /**
     * Sets both lists to empty ones, so getters on a new object, or on one Gson filled from JSON
     * without these keys, return non-null lists; a JSON null still sets them to null.
     */
    public NextPoint() {
        nonFieldsErrors = new ArrayList<>();
        current_time_seconds = 0;
        is_multiload = false;
        multiload_orders = new ArrayList<>();
    }

    public List<String> getNonFieldsErrors() {
        return nonFieldsErrors;
    }

    public void setNonFieldsErrors(List<String> nonFieldsErrors) {
        this.nonFieldsErrors = nonFieldsErrors;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Point getStart_point() {
        return start_point;
    }

    public void setStart_point(Point start_point) {
        this.start_point = start_point;
    }

    public Point getEnd_point() {
        return end_point;
    }

    public void setEnd_point(Point end_point) {
        this.end_point = end_point;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    /**
     * Reads the same field as isIs_passed further down, so the two getters always agree.
     */
    public boolean is_passed() {
        return is_passed;
    }

    public void setIs_passed(boolean is_passed) {
        this.is_passed = is_passed;
    }

    public String getProgress_orders() {
        return progress_orders;
    }

    public void setProgress_orders(String progress_orders) {
        this.progress_orders = progress_orders;
    }

    public String getWay_orders() {
        return way_orders;
    }

    public void setWay_orders(String way_orders) {
        this.way_orders = way_orders;
    }

    public String getWait_orders() {
        return wait_orders;
    }

    public void setWait_orders(String wait_orders) {
        this.wait_orders = wait_orders;
    }

    public String getStart_after() {
        return start_after;
    }

    public void setStart_after(String start_after) {
        this.start_after = start_after;
    }

    public String getEnd_after() {
        return end_after;
    }

    public void setEnd_after(String end_after) {
        this.end_after = end_after;
    }

    public String getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(String current_time) {
        this.current_time = current_time;
    }

    public boolean isNext_to_depot() {
        return next_to_depot;
    }

    public void setNext_to_depot(boolean next_to_depot) {
        this.next_to_depot = next_to_depot;
    }

    public boolean isVehicle_home() {
        return vehicle_home;
    }

    public void setVehicle_home(boolean vehicle_home) {
        this.vehicle_home = vehicle_home;
    }

    public boolean isIs_passed() {
        return is_passed;
    }

    public boolean isIs_multiload() {
        return is_multiload;
    }

    public void setIs_multiload(boolean is_multiload) {
        this.is_multiload = is_multiload;
    }

    public List<Integer> getMultiload_orders() {
        return multiload_orders;
    }

    public void setMultiload_orders(List<Integer> multiload_orders) {
        this.multiload_orders = multiload_orders;
    }

    public int getCurrent_time_seconds() {
        return current_time_seconds;
    }

    public void setCurrent_time_seconds(int current_time_seconds) {
        this.current_time_seconds = current_time_seconds;
    }

    /**
     * Rebuilds a NextPoint from a Parcel written by writeToParcel; reading in any other order, or
     * from a parcel with another layout, shifts every value that follows.
     */
    protected NextPoint(Parcel in) {
        current_time_seconds = 0;
        is_multiload = false;

        // createStringArrayList gives null when writeStringList stored a null list, so a parcelled
        // object can hold null here even though the default constructor never sets it to null.
        nonFieldsErrors = in.createStringArrayList();
        id = in.readInt();
        kind = in.readInt();
        kind_value = in.readString();
        // Each read uses the width of the matching write: distance is a double, so reading it as
        // an int would misalign everything after it.
        distance = in.readDouble();
        duration = in.readInt();
        // writeParcelable stores the class name before the contents, so readParcelable can rebuild
        // the object with Point's class loader; a null point comes back as null.
        start_point = in.readParcelable(Point.class.getClassLoader());
        end_point = in.readParcelable(Point.class.getClassLoader());
        start_time = in.readString();
        end_time = in.readString();
        // is_passed sits between end_time and progress_orders in both methods, and any nonzero
        // byte maps to true.
        is_passed = in.readByte() != 0;
        progress_orders = in.readString();
        way_orders = in.readString();
        wait_orders = in.readString();
        start_after = in.readString();
        end_after = in.readString();
        current_time = in.readString();
        // current_time_seconds comes after current_time here and in writeToParcel, ahead of the
        // three flag bytes.
        current_time_seconds = in.readInt();
        next_to_depot = in.readByte() != 0;
        vehicle_home = in.readByte() != 0;
        // The multiload order list follows the flag; a null list written by writeList comes back
        // as null.
        is_multiload = in.readByte() != 0;
        multiload_orders = in.readArrayList(Integer.class.getClassLoader());


    }

    /**
     * Android looks up this static CREATOR field to rebuild NextPoint objects and arrays from a
     * Parcel.
     */
    public static final Creator<NextPoint> CREATOR = new Creator<NextPoint>() {
        @Override
        public NextPoint createFromParcel(Parcel in) {
            return new NextPoint(in);
        }

        @Override
        public NextPoint[] newArray(int size) {
            return new NextPoint[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 to declare that the parcelled data holds no special contents such as file
        // descriptors.
        return 0;
    }

    /**
     * Writes in the same order the Parcel constructor reads: errors, id, kind, kind_value,
     * distance, duration, two points, seven strings with is_passed after end_time, the seconds
     * int, then three flag bytes, then the multiload order list.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringList(nonFieldsErrors);
        parcel.writeInt(id);
        parcel.writeInt(kind);
        parcel.writeString(kind_value);
        parcel.writeDouble(distance);
        parcel.writeInt(duration);
        // The flags argument is passed on to the nested Point's own writeToParcel.
        parcel.writeParcelable(start_point, i);
        parcel.writeParcelable(end_point, i);
        parcel.writeString(start_time);
        parcel.writeString(end_time);
        parcel.writeByte((byte) (is_passed ? 1 : 0));
        parcel.writeString(progress_orders);
        parcel.writeString(way_orders);
        parcel.writeString(wait_orders);
        parcel.writeString(start_after);
        parcel.writeString(end_after);
        parcel.writeString(current_time);
        parcel.writeInt(current_time_seconds);
        parcel.writeByte((byte) (next_to_depot ? 1 : 0));
        parcel.writeByte((byte) (vehicle_home ? 1 : 0));
        parcel.writeByte((byte) (is_multiload ? 1 : 0));
        // writeList tags each Integer with its type, which matches the readArrayList call with
        // Integer's class loader in the constructor.
        parcel.writeList(multiload_orders);
    }
}
