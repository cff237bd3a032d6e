/*
 * Models a driver's profile as delivered in JSON, with Gson filling each field from the key in its
 * @SerializedName, including a nested VehicleDetail and a nested DriverSetting. The class is
 * Parcelable, so the whole profile, nested objects included, can be passed through an Android
 * Parcel. writeToParcel and the Parcel constructor handle the same 33 values in the same order,
 * and nested objects go through writeParcelable and readParcelable. Any new field has to be added
 * at matching positions in both, or every later value will be read from the wrong bytes.
 */
package route.genie.navigator.Model.Profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import route.genie.navigator.Model.Vehicle.VehicleDetail;

public class Profile implements Parcelable {
    /**
     * Plain int, so a missing id key leaves 0.
     */
    @SerializedName("id")
    @Expose
    private int id;

    /**
     * The numeric code and its text form arrive as separate keys and are stored independently;
     * setting one never updates the other. The same holds for driver_status with
     * driver_status_value and for staff_type with staff_type_value.
     */
    @SerializedName("driver_type")
    @Expose
    private int driver_type;

    @SerializedName("driver_type_value")
    @Expose
    private String driver_type_value;

    @SerializedName("vehicle_home")
    @Expose
    private boolean vehicle_home;

    /**
     * Stays null when the key is absent, and writeParcelable and readParcelable carry a null
     * through the parcel as null.
     */
    @SerializedName("vehicle_detail")
    @Expose
    private VehicleDetail vehicle_detail;

    @SerializedName("license")
    @Expose
    private String license;

    @SerializedName("ss_number")
    @Expose
    private String ss_number;

    @SerializedName("birthday")
    @Expose
    private String birthday;

    @SerializedName("hire")
    @Expose
    private String hire;

    @SerializedName("license_type")
    @Expose
    private String license_type;

    @SerializedName("terminate_reason")
    @Expose
    private String terminate_reason;

    @SerializedName("driver_status")
    @Expose
    private int driver_status;

    @SerializedName("driver_status_value")
    @Expose
    private String driver_status_value;

    @SerializedName("signature_url")
    @Expose
    private String signature_url;

    @SerializedName("weight_limitation")
    @Expose
    private boolean weight_limitation;

    /**
     * Exposed by two getters, is_assistant() and isIs_assistant(), which both return this field.
     */
    @SerializedName("is_assistant")
    @Expose
    private boolean is_assistant;

    @SerializedName("home_address")
    @Expose
    private String home_address;

    @SerializedName("home_address_id")
    @Expose
    private String home_address_id;

    @SerializedName("manage_orders")
    @Expose
    private boolean manage_orders;

    @SerializedName("manage_will_calls")
    @Expose
    private boolean manage_will_calls;

    @SerializedName("staff_type")
    @Expose
    private String staff_type;

    @SerializedName("staff_type_value")
    @Expose
    private String staff_type_value;

    @SerializedName("training_video_seen")
    @Expose
    private boolean training_video_seen;

    @SerializedName("can_see_available_orders")
    @Expose
    private boolean can_see_available_orders;

    /**
     * The = false initializers here and on the last four flags match Java's boolean default, so a
     * missing key yields false either way.
     */
    @SerializedName("show_orders_pricing")
    @Expose
    private boolean show_orders_pricing = false;

    @SerializedName("single_load_only")
    @Expose
    private boolean single_load_only = false;

    /**
     * Kept apart from the enabled_reasons flag inside driver_settings. Each is read from its own
     * level of the JSON, and neither is copied to the other.
     */
    @SerializedName("enabled_reasons")
    @Expose
    private boolean enabled_reasons;

    @SerializedName("login_logout_anytime")
    @Expose
    private boolean login_logout_anytime;

    /**
     * Nested object that Gson parses from its own JSON object; it is parceled as a whole through
     * DriverSetting's own writeToParcel.
     */
    @SerializedName("driver_settings")
    @Expose
    private DriverSetting driver_settings;

    @SerializedName("can_manage_route")
    @Expose
    private boolean can_manage_route = false;

    @SerializedName("can_decline_orders")
    @Expose
    private boolean can_decline_orders = false;

    @SerializedName("transit_enabled")
    @Expose
    private boolean transit_enabled = false;

    @SerializedName("can_skip_payment")
    @Expose
    private boolean can_skip_payment = false;

    /**
     * Empty constructor for Gson and for callers building a profile by hand. Numbers start at 0,
     * flags at false and references at null.
     */
    public Profile() {
    }

    /**
     * Rebuilds a profile in the exact order writeToParcel used. Ints come back through readInt and
     * strings through readString. Each flag is one byte where any nonzero value means true, and
     * the two nested objects come back through readParcelable.
     */
    protected Profile(Parcel in) {
        id = in.readInt();
        driver_type = in.readInt();
        driver_type_value = in.readString();
        vehicle_home = in.readByte() != 0;
        // The class loader passed here lets the Parcel create the nested class whose name
        // writeParcelable recorded; VehicleDetail must itself be Parcelable for this to work.
        vehicle_detail = in.readParcelable(VehicleDetail.class.getClassLoader());
        license = in.readString();
        ss_number = in.readString();
        birthday = in.readString();
        hire = in.readString();
        license_type = in.readString();
        terminate_reason = in.readString();
        driver_status = in.readInt();
        driver_status_value = in.readString();
        signature_url = in.readString();
        weight_limitation = in.readByte() != 0;
        is_assistant = in.readByte() != 0;
        home_address = in.readString();
        home_address_id = in.readString();
        manage_orders = in.readByte() != 0;
        manage_will_calls = in.readByte() != 0;
        staff_type = in.readString();
        staff_type_value = in.readString();
        training_video_seen = in.readByte() != 0;
        can_see_available_orders = in.readByte() != 0;
        show_orders_pricing = in.readByte() != 0;
        single_load_only = in.readByte() != 0;
        enabled_reasons = in.readByte() != 0;
        login_logout_anytime = in.readByte() != 0;
        // Read at the same position as writeParcelable(driver_settings), so the eight
        // DriverSetting flag bytes are consumed here before the next boolean.
        driver_settings = in.readParcelable(DriverSetting.class.getClassLoader());
        can_manage_route = in.readByte() != 0;
        can_decline_orders = in.readByte() != 0;
        transit_enabled = in.readByte() != 0;
        can_skip_payment = in.readByte() != 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDriver_type() {
        return driver_type;
    }

    public void setDriver_type(int driver_type) {
        this.driver_type = driver_type;
    }

    public String getDriver_type_value() {
        return driver_type_value;
    }

    public void setDriver_type_value(String driver_type_value) {
        this.driver_type_value = driver_type_value;
    }

    public boolean isVehicle_home() {
        return vehicle_home;
    }

    public void setVehicle_home(boolean vehicle_home) {
        this.vehicle_home = vehicle_home;
    }

    public VehicleDetail getVehicle_detail() {
        return vehicle_detail;
    }

    public void setVehicle_detail(VehicleDetail vehicle_detail) {
        this.vehicle_detail = vehicle_detail;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getSs_number() {
        return ss_number;
    }

    public void setSs_number(String ss_number) {
        this.ss_number = ss_number;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHire() {
        return hire;
    }

    public void setHire(String hire) {
        this.hire = hire;
    }

    public String getLicense_type() {
        return license_type;
    }

    public void setLicense_type(String license_type) {
        this.license_type = license_type;
    }

    public String getTerminate_reason() {
        return terminate_reason;
    }

    public void setTerminate_reason(String terminate_reason) {
        this.terminate_reason = terminate_reason;
    }

    public int getDriver_status() {
        return driver_status;
    }

    public void setDriver_status(int driver_status) {
        this.driver_status = driver_status;
    }

    public String getDriver_status_value() {
        return driver_status_value;
    }

    public void setDriver_status_value(String driver_status_value) {
        this.driver_status_value = driver_status_value;
    }

    public String getSignature_url() {
        return signature_url;
    }

    public void setSignature_url(String signature_url) {
        this.signature_url = signature_url;
    }

    public boolean isWeight_limitation() {
        return weight_limitation;
    }

    public void setWeight_limitation(boolean weight_limitation) {
        this.weight_limitation = weight_limitation;
    }

    /**
     * Returns the same field as isIs_assistant; changing one getter without the other would make
     * them disagree.
     */
    public boolean is_assistant() {
        return is_assistant;
    }

    public void setIs_assistant(boolean is_assistant) {
        this.is_assistant = is_assistant;
    }

    public String getHome_address() {
        return home_address;
    }

    public void setHome_address(String home_address) {
        this.home_address = home_address;
    }

    public String getHome_address_id() {
        return home_address_id;
    }

    public void setHome_address_id(String home_address_id) {
        this.home_address_id = home_address_id;
    }

    public boolean isIs_assistant() {
        return is_assistant;
    }

    public boolean isManage_orders() {
        return manage_orders;
    }

    public void setManage_orders(boolean manage_orders) {
        this.manage_orders = manage_orders;
    }

    public String getStaff_type() {
        return staff_type;
    }

    public void setStaff_type(String staff_type) {
        this.staff_type = staff_type;
    }

    public String getStaff_type_value() {
        return staff_type_value;
    }

    public void setStaff_type_value(String staff_type_value) {
        this.staff_type_value = staff_type_value;
    }

    public boolean isTraining_video_seen() {
        return training_video_seen;
    }

    public void setTraining_video_seen(boolean training_video_seen) {
        this.training_video_seen = training_video_seen;
    }

    public boolean isManage_will_calls() {
        return manage_will_calls;
    }

    public void setManage_will_calls(boolean manage_will_calls) {
        this.manage_will_calls = manage_will_calls;
    }

    public boolean isCan_see_available_orders() {
        return can_see_available_orders;
    }

    public void setCan_see_available_orders(boolean can_see_available_orders) {
        this.can_see_available_orders = can_see_available_orders;
    }

    public boolean isShow_orders_pricing() {
        return show_orders_pricing;
    }

    public void setShow_orders_pricing(boolean show_orders_pricing) {
        this.show_orders_pricing = show_orders_pricing;
    }

    public boolean isSingle_load_only() {
        return single_load_only;
    }

    public void setSingle_load_only(boolean single_load_only) {
        this.single_load_only = single_load_only;
    }

    public DriverSetting getDriver_settings() {
        return driver_settings;
    }

    /**
     * Stores the caller's DriverSetting by reference, so later changes to that object show through
     * this profile; setVehicle_detail behaves the same way.
     */
    public void setDriver_settings(DriverSetting driver_settings) {
        this.driver_settings = driver_settings;
    }

    public boolean isEnabled_reasons() {
        return enabled_reasons;
    }

    public void setEnabled_reasons(boolean enabled_reasons) {
        this.enabled_reasons = enabled_reasons;
    }

    public boolean isLogin_logout_anytime() {
        return login_logout_anytime;
    }

    public void setLogin_logout_anytime(boolean login_logout_anytime) {
        this.login_logout_anytime = login_logout_anytime;
    }

    public boolean isCan_manage_route() {
        return can_manage_route;
    }

    public void setCan_manage_route(boolean can_manage_route) {
        this.can_manage_route = can_manage_route;
    }

    public boolean isCan_decline_orders() {
        return can_decline_orders;
    }

    public void setCan_decline_orders(boolean can_decline_orders) {
        this.can_decline_orders = can_decline_orders;
    }

    public boolean isTransit_enabled() {
        return transit_enabled;
    }

    public void setTransit_enabled(boolean transit_enabled) {
        this.transit_enabled = transit_enabled;
    }

    public boolean isCan_skip_payment() {
        return can_skip_payment;
    }

    public void setCan_skip_payment(boolean can_skip_payment) {
        this.can_skip_payment = can_skip_payment;
    }

    /**
     * Android finds this public static CREATOR field to rebuild profiles, and newArray returns an
     * array of nulls.
     */
    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    /**
     * Writes the 33 values in the order the Parcel constructor reads them. The flags argument i is
     * passed on to both nested writeParcelable calls.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(driver_type);
        // writeString accepts null and readString returns it as null, so absent text fields
        // survive a round trip.
        parcel.writeString(driver_type_value);
        parcel.writeByte((byte) (vehicle_home ? 1 : 0));
        // Records the nested object's class name and then its own data inline, between
        // vehicle_home and license, matching the readParcelable call at that same point.
        parcel.writeParcelable(vehicle_detail, i);
        parcel.writeString(license);
        parcel.writeString(ss_number);
        parcel.writeString(birthday);
        parcel.writeString(hire);
        parcel.writeString(license_type);
        parcel.writeString(terminate_reason);
        parcel.writeInt(driver_status);
        parcel.writeString(driver_status_value);
        parcel.writeString(signature_url);
        parcel.writeByte((byte) (weight_limitation ? 1 : 0));
        parcel.writeByte((byte) (is_assistant ? 1 : 0));
        parcel.writeString(home_address);
        parcel.writeString(home_address_id);
        parcel.writeByte((byte) (manage_orders ? 1 : 0));
        parcel.writeByte((byte) (manage_will_calls ? 1 : 0));
        parcel.writeString(staff_type);
        parcel.writeString(staff_type_value);
        parcel.writeByte((byte) (training_video_seen ? 1 : 0));
        parcel.writeByte((byte) (can_see_available_orders ? 1 : 0));
        parcel.writeByte((byte) (show_orders_pricing ? 1 : 0));
        parcel.writeByte((byte) (single_load_only ? 1 : 0));
        parcel.writeByte((byte) (enabled_reasons ? 1 : 0));
        parcel.writeByte((byte) (login_logout_anytime ? 1 : 0));
        // Sits at the position matching readParcelable for DriverSetting. If driver_settings is
        // null, a null marker is written and the reader restores null.
        parcel.writeParcelable(driver_settings, i);
        parcel.writeByte((byte) (can_manage_route ? 1 : 0));
        parcel.writeByte((byte) (can_decline_orders ? 1 : 0));
        parcel.writeByte((byte) (transit_enabled ? 1 : 0));
        // Last value written. The constructor must also read can_skip_payment last, or its byte
        // would be left unread or taken from the wrong slot.
        parcel.writeByte((byte) (can_skip_payment ? 1 : 0));
    }

    /**
     * Zero because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
