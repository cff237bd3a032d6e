/*
 * Full vehicle record, wider than Vehicle: identity, type and status codes with their labels,
 * registration, insurance, purchase and device fields, mostly kept as raw strings. Gson fills it
 * from JSON by the SerializedName keys, the all-fields constructor builds one directly, and the
 * Parcelable pair moves it between Android components. Dates and flags are kept as text exactly as
 * received, and nothing here parses or validates them. The read order in the parcel constructor is
 * the contract with writeToParcel and differs from Vehicle's, so a Vehicle parcel cannot be read
 * back as a VehicleDetail.
 */
package route.genie.navigator.Model.Vehicle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VehicleDetail implements Parcelable {
    /**
     * Android calls createFromParcel to rebuild one instance and newArray to size an array of
     * them; both simply delegate.
     */
    public static final Parcelable.Creator<VehicleDetail> CREATOR = new Parcelable.Creator<VehicleDetail>() {

        @Override
        public VehicleDetail createFromParcel(Parcel in) {
            return new VehicleDetail(in);
        }

        @Override
        public VehicleDetail[] newArray(int size) {
            return new VehicleDetail[size];
        }

    };
    @Expose
    @SerializedName("id")

    private int id;
    /**
     * Declared, constructed and parcelled before vehicle_id. Vehicle writes vehicle_id first, so
     * the two parcel layouts are not interchangeable even where they share fields.
     */
    @Expose
    @SerializedName("vehicle_type")

    private int vehicle_type;
    @Expose
    @SerializedName("vehicle_type_value")


    private String vehicle_type_value;
    @Expose
    @SerializedName("vehicle_id")

    private String vehicle_id;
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
     * The JSON key is spelled millage. The annotation, not the Java field name, decides which key
     * Gson reads and writes, so a rename must keep the SerializedName string.
     */
    @Expose
    @SerializedName("millage")

    private int millage;
    /**
     * exp_date and expiration_date are separate keys and separate fields, and setting one never
     * changes the other.
     */
    @Expose
    @SerializedName("exp_date")

    private String exp_date;
    @Expose
    @SerializedName("vin")

    private String vin;
    @Expose
    @SerializedName("plate")

    private String plate;
    @Expose
    @SerializedName("expiration_date")

    private String expiration_date;
    @Expose
    @SerializedName("inspection_date")

    private String inspection_date;
    @Expose
    @SerializedName("city_country")

    private String city_country;
    @Expose
    @SerializedName("start_date")

    private String start_date;
    @Expose
    @SerializedName("insurance_company_name")

    private String insurance_company_name;
    @Expose
    @SerializedName("insurance_policy")

    private String insurance_policy;
    @Expose
    @SerializedName("color")

    private String color;
    @Expose
    @SerializedName("make")

    private String make;
    @Expose
    @SerializedName("model_name")

    private String model_name;
    /**
     * A single int under the ambulatory key, unlike Capacity, which keeps a list of CapacityDetail
     * under a key of the same name.
     */
    @Expose
    @SerializedName("ambulatory")

    private int ambulatory;
    @Expose
    @SerializedName("purchase_date")

    private String purchase_date;
    @Expose
    @SerializedName("wanandy_mo")

    private String wanandy_mo;
    @Expose
    @SerializedName("device_imei")

    private String device_imei;
    @Expose
    @SerializedName("device_sn")

    private String device_sn;
    /**
     * Held as a String, not as a boolean like in CapacityDetail, so callers must compare text.
     * Gson's string handling also accepts a JSON boolean or number and stores its text form, for
     * example true becomes the string "true".
     */
    @Expose
    @SerializedName("is_active")

    private String is_active;

    /**
     * Used by Gson and by code that fills the fields through setters; every String starts null and
     * every int starts at 0.
     */
    public VehicleDetail() {
    }

    /**
     * Parameters run in the same order as the fields and the parcel layout. Many neighbours share
     * type String, so swapping two string arguments still compiles but stores the values in the
     * wrong fields.
     */
    public VehicleDetail(int id, int vehicle_type, String vehicle_type_value, String vehicle_id, int status, String status_value, int year, int millage, String exp_date, String vin, String plate, String expiration_date, String inspection_date, String city_country, String start_date, String insurance_company_name, String insurance_policy, String color, String make, String model_name, int ambulatory, String purchase_date, String wanandy_mo, String device_imei, String device_sn, String is_active) {
        this.id = id;
        this.vehicle_type = vehicle_type;
        this.vehicle_type_value = vehicle_type_value;
        this.vehicle_id = vehicle_id;
        this.status = status;
        this.status_value = status_value;
        this.year = year;
        this.millage = millage;
        this.exp_date = exp_date;
        this.vin = vin;
        this.plate = plate;
        this.expiration_date = expiration_date;
        this.inspection_date = inspection_date;
        this.city_country = city_country;
        this.start_date = start_date;
        this.insurance_company_name = insurance_company_name;
        this.insurance_policy = insurance_policy;
        this.color = color;
        this.make = make;
        this.model_name = model_name;
        this.ambulatory = ambulatory;
        this.purchase_date = purchase_date;
        this.wanandy_mo = wanandy_mo;
        this.device_imei = device_imei;
        this.device_sn = device_sn;
        this.is_active = is_active;
    }

    /**
     * Reads 26 values in the exact order writeToParcel wrote them: id and vehicle_type as ints,
     * two strings, status as an int, status_value, year and millage as ints, twelve strings from
     * exp_date to model_name, ambulatory as an int, and then five strings ending with is_active.
     */
    protected VehicleDetail(final Parcel in) {
        this.id = in.readInt();
        this.vehicle_type = in.readInt();
        this.vehicle_type_value = in.readString();
        this.vehicle_id = in.readString();
        this.status = in.readInt();
        this.status_value = in.readString();
        this.year = in.readInt();
        // millage closes the first group of ints; after it, twelve readString calls follow in a
        // row, and a missing or extra one would shift every later field.
        this.millage = in.readInt();
        this.exp_date = in.readString();
        this.vin = in.readString();
        this.plate = in.readString();
        this.expiration_date = in.readString();
        this.inspection_date = in.readString();
        this.city_country = in.readString();
        this.start_date = in.readString();
        this.insurance_company_name = in.readString();
        this.insurance_policy = in.readString();
        this.color = in.readString();
        this.make = in.readString();
        this.model_name = in.readString();
        // The only int after the run of twelve strings. If it moves in just one of the two
        // methods, the reads that follow consume the wrong slots.
        this.ambulatory = in.readInt();
        this.purchase_date = in.readString();
        this.wanandy_mo = in.readString();
        this.device_imei = in.readString();
        this.device_sn = in.readString();
        // The last read; whatever writeToParcel emits last must be a string for this to line up.
        this.is_active = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(String vehicle_id) {
        this.vehicle_id = vehicle_id;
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

    public String getExp_date() {
        return exp_date;
    }

    public void setExp_date(String exp_date) {
        this.exp_date = exp_date;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getExpiration_date() {
        return expiration_date;
    }

    public void setExpiration_date(String expiration_date) {
        this.expiration_date = expiration_date;
    }

    public String getInspection_date() {
        return inspection_date;
    }

    public void setInspection_date(String inspection_date) {
        this.inspection_date = inspection_date;
    }

    public String getCity_country() {
        return city_country;
    }

    public void setCity_country(String city_country) {
        this.city_country = city_country;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getInsurance_company_name() {
        return insurance_company_name;
    }

    public void setInsurance_company_name(String insurance_company_name) {
        this.insurance_company_name = insurance_company_name;
    }

    public String getInsurance_policy() {
        return insurance_policy;
    }

    public void setInsurance_policy(String insurance_policy) {
        this.insurance_policy = insurance_policy;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public int getAmbulatory() {
        return ambulatory;
    }

    public void setAmbulatory(int ambulatory) {
        this.ambulatory = ambulatory;
    }

    public String getPurchase_date() {
        return purchase_date;
    }

    public void setPurchase_date(String purchase_date) {
        this.purchase_date = purchase_date;
    }

    public String getWanandy_mo() {
        return wanandy_mo;
    }

    public void setWanandy_mo(String wanandy_mo) {
        this.wanandy_mo = wanandy_mo;
    }

    public String getDevice_imei() {
        return device_imei;
    }

    public void setDevice_imei(String device_imei) {
        this.device_imei = device_imei;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change here needs the same change in the parcel constructor. A new field means a write
     * and a read at matching positions, plus a matching parameter if the all-fields constructor is
     * meant to set it.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // flags goes unused because every field is an int or a String; none is itself a Parcelable
        // that would need it passed on.
        dest.writeInt(this.id);
        dest.writeInt(this.vehicle_type);
        dest.writeString(this.vehicle_type_value);
        dest.writeString(this.vehicle_id);
        dest.writeInt(this.status);
        dest.writeString(this.status_value);
        dest.writeInt(this.year);
        dest.writeInt(this.millage);
        // The twelve strings start here and end at model_name; their order must match the
        // readString sequence exactly, because a Parcel cannot tell one string from another.
        dest.writeString(this.exp_date);
        dest.writeString(this.vin);
        dest.writeString(this.plate);
        dest.writeString(this.expiration_date);
        dest.writeString(this.inspection_date);
        dest.writeString(this.city_country);
        dest.writeString(this.start_date);
        dest.writeString(this.insurance_company_name);
        dest.writeString(this.insurance_policy);
        dest.writeString(this.color);
        dest.writeString(this.make);
        dest.writeString(this.model_name);
        dest.writeInt(this.ambulatory);
        dest.writeString(this.purchase_date);
        dest.writeString(this.wanandy_mo);
        dest.writeString(this.device_imei);
        dest.writeString(this.device_sn);
        // is_active goes last as a string, matching the final readString in the parcel
        // constructor.
        dest.writeString(this.is_active);
    }
}
