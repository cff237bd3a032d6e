/*
 * Holds app-wide settings in a replaceable singleton: getInstance lazily builds one with the
 * defaults below, and setSettings swaps in another object. Fields marked @Expose carry
 * @SerializedName keys that often differ from the field names. A Gson built like the one in
 * LoadApi reads only those fields, and keys missing from the JSON keep the defaults, because Gson
 * runs the no-argument constructor and its field initializers. The three public int timers have no
 * @Expose, so that Gson never sets them from JSON.
 */
package route.genie.navigator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppSettings {
    /**
     * The field is static, so setSettings called on any instance changes what every later
     * getInstance returns.
     */
    private static AppSettings ourInstance = null;

    /**
     * These are public, mutable and not exposed, so only code can change them. A Gson that
     * excludes unexposed fields leaves them at 30, 30 and 120.
     */
    public int TIME_PICK_UP_DIALOG = 30;
    public int TIME_DROP_OFF_DIALOG = 30;

    public int ACCEPT_DIALOG = 120;
    /**
     * Serialized as mobile_pu_distance, not PU_DIAMETER, so JSON must use that key. The same
     * mapping holds for the next three fields.
     */
    @Expose
    @SerializedName("mobile_pu_distance")
    private double PU_DIAMETER = 0.5;
    @Expose
    @SerializedName("mobile_do_distance")
    private double DO_DIAMETER = 0.5;
    /**
     * Defaults to 0.8 while the first pair defaults to 0.5, but nothing in this class checks how
     * the two tiers compare.
     */
    @Expose
    @SerializedName("mobile_pu_distance_second")
    private double SECOND_PU_DIAMETER = 0.8;
    @Expose
    @SerializedName("mobile_do_distance_second")
    private double SECOND_DO_DIAMETER = 0.8;
    @Expose
    @SerializedName("mobile_use_maps_online_mode")
    private boolean mobile_use_maps_online_mode = false;
    @Expose
    @SerializedName("mobile_can_use_google_maps")
    private boolean mobile_can_use_google_maps = false;
    @Expose
    @SerializedName("mileage_check")
    private boolean mileage_check = true;
    @Expose
    @SerializedName("ending_mileage")
    private boolean ending_mileage = false;
    /**
     * Unlike the other exposed fields, this is an int, with a default of 3 and a JSON key equal to
     * its name.
     */
    @Expose
    @SerializedName("check_list_ask_at")
    private int check_list_ask_at = 3;
    @Expose
    @SerializedName("mobile_can_use_vehicle_id_connection")
    private boolean mobile_can_use_vehicle_id_connection = false;
    @Expose
    @SerializedName("enable_twilio")
    private boolean enable_twilio = false;
    @Expose
    @SerializedName("load_complete_outside_radius")
    private boolean load_complete_outside_radius = false;
    /**
     * Has no initializer, so it stays null when the JSON lacks the key, as does the _time_to field
     * below. Nothing here parses the string, so callers must handle null and the format
     * themselves.
     */
    @Expose
    @SerializedName("load_complete_outside_radius_time_from")
    private String load_complete_outside_radius_time_from;
    @Expose
    @SerializedName("load_complete_outside_radius_time_to")
    private String load_complete_outside_radius_time_to;
    @Expose
    @SerializedName("wrong_address_feature")
    private boolean wrong_address_feature = false;
    /**
     * enable_zentatec and mileage_check are the only exposed booleans that default to true, so a
     * response without these keys leaves both on.
     */
    @Expose
    @SerializedName("enable_zentatec")
    private boolean enable_zentatec = true;
    @Expose
    @SerializedName("show_future_orders_info")
    private boolean show_future_orders_info = false;
    @Expose
    @SerializedName("updated_order_view")
    private boolean updated_order_view = false;
    @Expose
    @SerializedName("load_complete_whole_multiload")
    private boolean load_complete_whole_multiload = false;


    /**
     * This is not synchronized, so concurrent first calls can each create an object. The first
     * access on any thread yields defaults until setSettings runs.
     */
    public static AppSettings getInstance() {
        if(ourInstance == null) {
            ourInstance = new AppSettings();
        }
        return ourInstance;
    }

    /**
     * This is an instance method but writes the static field, so the argument replaces the
     * singleton whatever instance it is called on. Passing null makes the next getInstance build a
     * fresh default object.
     */
    public void setSettings(AppSettings settings) {
        AppSettings.ourInstance = settings;
    }

    public double getPU_DIAMETER() {
        return PU_DIAMETER;
    }

    /**
     * This setter and the others change only the object they are called on. If setSettings later
     * swaps in another object, those changes no longer show through getInstance.
     */
    public void setPU_DIAMETER(double PU_DIAMETER) {
        this.PU_DIAMETER = PU_DIAMETER;
    }

    public double getDO_DIAMETER() {
        return DO_DIAMETER;
    }

    public void setDO_DIAMETER(double DO_DIAMETER) {
        this.DO_DIAMETER = DO_DIAMETER;
    }

    public double getSECOND_PU_DIAMETER() {
        return SECOND_PU_DIAMETER;
    }

    public void setSECOND_PU_DIAMETER(double SECOND_PU_DIAMETER) {
        this.SECOND_PU_DIAMETER = SECOND_PU_DIAMETER;
    }

    public double getSECOND_DO_DIAMETER() {
        return SECOND_DO_DIAMETER;
    }

    public void setSECOND_DO_DIAMETER(double SECOND_DO_DIAMETER) {
        this.SECOND_DO_DIAMETER = SECOND_DO_DIAMETER;
    }

    public boolean isMobile_use_maps_online_mode() {
        return mobile_use_maps_online_mode;
    }

    public void setMobile_use_maps_online_mode(boolean mobile_use_maps_online_mode) {
        this.mobile_use_maps_online_mode = mobile_use_maps_online_mode;
    }

    public boolean isMobile_can_use_google_maps() {
        return mobile_can_use_google_maps;
    }

    public void setMobile_can_use_google_maps(boolean mobile_can_use_google_maps) {
        this.mobile_can_use_google_maps = mobile_can_use_google_maps;
    }

    public boolean isMileage_check() {
        return mileage_check;
    }

    public void setMileage_check(boolean mileage_check) {
        this.mileage_check = mileage_check;
    }

    public int getCheck_list_ask_at() {
        return check_list_ask_at;
    }

    public void setCheck_list_ask_at(int check_list_ask_at) {
        this.check_list_ask_at = check_list_ask_at;
    }

    public boolean isMobile_can_use_vehicle_id_connection() {
        return mobile_can_use_vehicle_id_connection;
    }

    public void setMobile_can_use_vehicle_id_connection(boolean mobile_can_use_vehicle_id_connection) {
        this.mobile_can_use_vehicle_id_connection = mobile_can_use_vehicle_id_connection;
    }

    public boolean isEnable_twilio() {
        return enable_twilio;
    }

    public void setEnable_twilio(boolean enable_twilio) {
        this.enable_twilio = enable_twilio;
    }

    public boolean isLoad_complete_outside_radius() {
        return load_complete_outside_radius;
    }

    public void setLoad_complete_outside_radius(boolean load_complete_outside_radius) {
        this.load_complete_outside_radius = load_complete_outside_radius;
    }

    /**
     * Returns the raw string as received, which is null when the key was absent.
     */
    public String getLoad_complete_outside_radius_time_from() {
        return load_complete_outside_radius_time_from;
    }

    public void setLoad_complete_outside_radius_time_from(String load_complete_outside_radius_time_from) {
        this.load_complete_outside_radius_time_from = load_complete_outside_radius_time_from;
    }

    public String getLoad_complete_outside_radius_time_to() {
        return load_complete_outside_radius_time_to;
    }

    public void setLoad_complete_outside_radius_time_to(String load_complete_outside_radius_time_to) {
        this.load_complete_outside_radius_time_to = load_complete_outside_radius_time_to;
    }

    public boolean isWrong_address_feature() {
        return wrong_address_feature;
    }

    public void setWrong_address_feature(boolean wrong_address_feature) {
        this.wrong_address_feature = wrong_address_feature;
    }

    public boolean isEnable_zentatec() {
        return enable_zentatec;
    }

    /**
     * Parameter spelling differs from the field, but it sets enable_zentatec.
     */
    public void setEnable_zentatec(boolean enable_scobbler) {
        this.enable_zentatec = enable_scobbler;
    }

    public boolean isShow_future_orders_info() {
        return show_future_orders_info;
    }

    public void setShow_future_orders_info(boolean show_future_orders_info) {
        this.show_future_orders_info = show_future_orders_info;
    }

    public boolean isUpdated_order_view() {
        return updated_order_view;
    }

    public void setUpdated_order_view(boolean updated_order_view) {
        this.updated_order_view = updated_order_view;
    }

    public boolean isLoad_complete_whole_multiload() {
        return load_complete_whole_multiload;
    }

    public void setLoad_complete_whole_multiload(boolean load_complete_whole_multiload) {
        this.load_complete_whole_multiload = load_complete_whole_multiload;
    }

    /**
     * Returns false unless the JSON sent ending_mileage as true, independently of mileage_check.
     */
    public boolean isEnding_mileage() {
        return ending_mileage;
    }

    public void setEnding_mileage(boolean ending_mileage) {
        this.ending_mileage = ending_mileage;
    }
}
