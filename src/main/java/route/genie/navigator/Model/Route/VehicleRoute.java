/*
 * Describes one routed item and moves it both as JSON through Gson and between Android components
 * as a Parcelable. It holds ids and position, duration, distance, violation, start and end times
 * as strings, start and end coordinates as double arrays, a kind, an address and multiload data.
 * writeToParcel and the Parcel constructor must walk the fields in exactly the same order and with
 * the same types. The two nullable wrappers, multiload and is_full_card, go last, each with a
 * leading marker byte so that null survives the round trip. VehicleRouteRequest sends lists of
 * these and VehicleRouteResponse receives them.
 */
package route.genie.navigator.Model.Route;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VehicleRoute implements Parcelable {

    @Expose
    @SerializedName("id")
    protected int id;

    @Expose
    @SerializedName("index")
    protected int index;

    @Expose
    @SerializedName("duration")
    protected double duration;

    @Expose
    @SerializedName("distance")
    protected double distance;

    @Expose
    @SerializedName("current")
    protected boolean current;

    @Expose
    @SerializedName("violation")
    protected double violation;

    @Expose
    @SerializedName("start_time")
    protected String start_time;

    @Expose
    @SerializedName("end_time")
    protected String end_time;

    /**
     * Stored as a raw array with no length enforced here; which index holds which axis is up to
     * the code that fills it.
     */
    @Expose
    @SerializedName("start_point")
    protected double[] start_point;

    @Expose
    @SerializedName("end_point")
    protected double[] end_point;

    /**
     * Initialised to 0, so an item without "order" in JSON, or one made with the no-arg
     * constructor, starts at 0.
     */
    @Expose
    @SerializedName("order")
    protected int order = 0;

    @Expose
    @SerializedName("kind")
    protected String kind;

    @Expose
    @SerializedName("address")
    protected String address;

    @Expose
    @SerializedName("is_multiload")
    protected boolean is_multiload;

    @Expose(serialize = false)
    @SerializedName("multiload")
    protected Integer multiload;

    /**
     * Has no Gson annotations, so it is set only in code or restored from a Parcel. As a Boolean
     * it can be null, and null is kept distinct from false.
     */
    protected Boolean is_full_card;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public double getViolation() {
        return violation;
    }

    public void setViolation(double violation) {
        this.violation = violation;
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

    public double[] getStart_point() {
        return start_point;
    }

    public void setStart_point(double[] start_point) {
        this.start_point = start_point;
    }

    public double[] getEnd_point() {
        return end_point;
    }

    public void setEnd_point(double[] end_point) {
        this.end_point = end_point;
    }

    public boolean isIs_multiload() {
        return is_multiload;
    }

    public void setIs_multiload(boolean is_multiload) {
        this.is_multiload = is_multiload;
    }

    public Integer getMultiload() {
        return multiload;
    }

    public void setMultiload(Integer multiload) {
        this.multiload = multiload;
    }

    /**
     * May return null; unboxing the result straight into a boolean throws NullPointerException.
     */
    public Boolean isIs_full_card() {
        return is_full_card;
    }

    public void setIs_full_card(Boolean is_full_card) {
        this.is_full_card = is_full_card;
    }

    public VehicleRoute() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(index);
        parcel.writeDouble(duration);
        parcel.writeDouble(distance);
        parcel.writeByte((byte) (current ? 1 : 0));
        parcel.writeDouble(violation);
        parcel.writeString(start_time);
        parcel.writeString(end_time);
        // writeDoubleArray stores the length ahead of the values and marks a null array, so
        // createDoubleArray rebuilds arrays of any length, or null.
        parcel.writeDoubleArray(start_point);
        parcel.writeDoubleArray(end_point);
        parcel.writeInt(order);
        parcel.writeString(kind);
        parcel.writeString(address);
        parcel.writeByte((byte) (is_multiload ? 1 : 0));
        // A flag byte precedes the value so that null can be told apart from any int. A null
        // multiload writes just 0, while multiload=3 writes 1 followed by the int 3.
        if (multiload == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeInt(multiload);
        }
        // 0 = null, 1 = true, 2 = false
        parcel.writeByte((byte) (is_full_card == null ? 0 : is_full_card ? 1 : 2));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected VehicleRoute(Parcel in) {
        id = in.readInt();
        index = in.readInt();
        duration = in.readDouble();
        distance = in.readDouble();
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        current = in.readByte() != 0;
        violation = in.readDouble();
        start_time = in.readString();
        end_time = in.readString();
        start_point = in.createDoubleArray();
        end_point = in.createDoubleArray();
        order = in.readInt();
        kind = in.readString();
        address = in.readString();
        is_multiload = in.readByte() != 0;
        // Reads the flag written before multiload. An int follows only when the flag is nonzero,
        // so reading the int without this check would misalign every later read.
        byte isMLtmp = in.readByte();
        multiload = isMLtmp == 0 ? null : in.readInt();
        byte tmpIsFullCard = in.readByte();
        // Decodes the three-state byte, and any value other than 0 or 1 reads as false. For
        // example 0 gives null, 1 gives true and 2 gives false.
        is_full_card = tmpIsFullCard == 0 ? null : tmpIsFullCard == 1;
    }

    public static final Creator<VehicleRoute> CREATOR = new Creator<VehicleRoute>() {
        @Override
        public VehicleRoute createFromParcel(Parcel in) {
            return new VehicleRoute(in);
        }

        @Override
        public VehicleRoute[] newArray(int size) {
            return new VehicleRoute[size];
        }
    };
}
