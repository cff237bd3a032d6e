/*
 * Vehicle summary parsed from JSON through Gson and passed between Android components as a
 * Parcelable. It keeps integer codes beside their text labels for type and status, along with
 * year, mileage, capacity figures, the current position as a Point and a nested Capacity. The
 * parcel constructor and writeToParcel must list the fields in the same order and with the same
 * types. A Parcel carries no field names, so any mismatch shifts every later read.
 */
package route.genie.navigator.Model.Vehicle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import route.genie.navigator.Model.Route.Point;

public class Vehicle implements Parcelable {
    public static final Creator<Vehicle> CREATOR = new Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel in) {
            return new Vehicle(in);
        }

        @Override
        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }
    };
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("vehicle_id")
    private String vehicle_id;
    /**
     * The numeric type code sits next to its label in vehicle_type_value; the two are set
     * independently, and nothing here keeps them in step.
     */
    @Expose
    @SerializedName("vehicle_type")
    private int vehicle_type;
    @Expose
    @SerializedName("vehicle_type_value")
    private String vehicle_type_value;
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("status_value")
    private String status_value;
    @Expose
    @SerializedName("year")
    private int year;
    /**
     * The JSON key is spelled millage; Gson matches on the SerializedName, so the Java name can
     * change but the key string must stay as it is.
     */
    @Expose
    @SerializedName("millage")
    private int millage;
    @Expose
    @SerializedName("typed_capacity")
    private int typed_capacity;
    /**
     * This is the only double in the parcel layout, so it is written with writeDouble and must be
     * read with readDouble at the same position.
     */
    @Expose
    @SerializedName("typed_capacity_weight")
    private double typed_capacity_weight;
    @Expose
    @SerializedName("additional_capacity")
    private int additional_capacity;
    /**
     * No constructor here creates a Point, so this stays null when the JSON lacks the key.
     */
    @Expose
    @SerializedName("current_coordinates")
    private Point current_coordinates;
    @Expose
    @SerializedName("capacity")
    private Capacity capacity;

    /**
     * Leaves every reference field null and every number 0. Unlike Capacity, no nested object is
     * created, so getCapacity and getCurrent_coordinates can return null.
     */
    public Vehicle() {
    }

    /**
     * Used by CREATOR. Each read mirrors the matching write in writeToParcel: for example, the
     * eighth value is millage read as an int, and the tenth is typed_capacity_weight read as a
     * double.
     */
    protected Vehicle(Parcel in) {
        this.id = in.readInt();
        this.vehicle_id = in.readString();
        this.vehicle_type = in.readInt();
        this.vehicle_type_value = in.readString();
        this.status = in.readInt();
        this.status_value = in.readString();
        this.year = in.readInt();
        this.millage = in.readInt();
        this.typed_capacity = in.readInt();
        this.typed_capacity_weight = in.readDouble();
        this.additional_capacity = in.readInt();
        // readParcelable uses the given class loader to find the concrete class named in the
        // stream; a null written by writeParcelable comes back as null.
        this.current_coordinates = in.readParcelable(Point.class.getClassLoader());
        this.capacity = in.readParcelable(Capacity.class.getClassLoader());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(String vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public int getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(int vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public String getVehicle_type_value() {
        return vehicle_type_value;
    }

    public void setVehicle_type_value(String vehicle_type_value) {
        this.vehicle_type_value = vehicle_type_value;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_value() {
        return status_value;
    }

    public void setStatus_value(String status_value) {
        this.status_value = status_value;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMillage() {
        return millage;
    }

    public void setMillage(int millage) {
        this.millage = millage;
    }

    public int getTyped_capacity() {
        return typed_capacity;
    }

    public void setTyped_capacity(int typed_capacity) {
        this.typed_capacity = typed_capacity;
    }

    public double getTyped_capacity_weight() {
        return typed_capacity_weight;
    }

    public void setTyped_capacity_weight(double typed_capacity_weight) {
        this.typed_capacity_weight = typed_capacity_weight;
    }

    public int getAdditional_capacity() {
        return additional_capacity;
    }

    public void setAdditional_capacity(int additional_capacity) {
        this.additional_capacity = additional_capacity;
    }

    public Point getCurrent_coordinates() {
        return current_coordinates;
    }

    public void setCurrent_coordinates(Point current_coordinates) {
        this.current_coordinates = current_coordinates;
    }

    public Capacity getCapacity() {
        return capacity;
    }

    public void setCapacity(Capacity capacity) {
        this.capacity = capacity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.id);
        parcel.writeString(this.vehicle_id);
        parcel.writeInt(this.vehicle_type);
        parcel.writeString(this.vehicle_type_value);
        parcel.writeInt(this.status);
        parcel.writeString(this.status_value);
        parcel.writeInt(this.year);
        parcel.writeInt(this.millage);
        parcel.writeInt(this.typed_capacity);
        parcel.writeDouble(this.typed_capacity_weight);
        parcel.writeInt(this.additional_capacity);
        // writeParcelable records the class name ahead of the object's own fields, which is why
        // the reader needs a class loader. Passing the flags on gives the nested objects the same
        // write context.
        parcel.writeParcelable(this.current_coordinates, i);
        parcel.writeParcelable(this.capacity, i);
    }
}
