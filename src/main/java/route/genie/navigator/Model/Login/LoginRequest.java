/*
 * Login body that Gson turns into JSON. It can name up to three people (driver, assistant,
 * attendant) with their passwords, plus the device's IMEI and serial number, a QR code, a plate,
 * vehicle and route numbers, a location and two force options. Unset String, Point and Integer
 * fields are null and are left out under Gson's default settings. The int and boolean fields are
 * always sent, as 0 or false when unset.
 */
package route.genie.navigator.Model.Login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import route.genie.navigator.Model.Route.Point;

public class LoginRequest {

    @Expose
    @SerializedName("driver")
    private String driver;

    @Expose
    @SerializedName("assistant")
    private String assistant;

    @Expose
    @SerializedName("device_imei")
    private String device_imei;

    @Expose
    @SerializedName("device_sn")
    private String device_sn;

    /**
     * Always serialized; false when not set.
     */
    @Expose
    @SerializedName("force")
    private boolean force;

    @Expose
    @SerializedName("driver_password")
    private String driver_password;

    @Expose
    @SerializedName("assistant_password")
    private String assistant_password;

    @Expose
    @SerializedName("qr_code")
    private String qr_code;

    @Expose
    @SerializedName("plate")
    private String plate;

    @Expose
    @SerializedName("attendant")
    private String attendant;

    @Expose
    @SerializedName("attendant_password")
    private String attendant_password;

    /**
     * An int, so it always goes out, as 0 if unset. vehicle_id below is a separate String key that
     * is sent only when set.
     */
    @Expose
    @SerializedName("vehicle")
    private int vehicle;

    @Expose
    @SerializedName("route")
    private int route;

    @Expose
    @SerializedName("location")
    private Point location;

    /**
     * Boxed Integer, so when unset it is null and omitted. route above, as an int, is always sent,
     * 0 if unset.
     */
    @Expose
    @SerializedName("force_route")
    private Integer force_route;

    @Expose
    @SerializedName("vehicle_id")
    private String vehicle_id;

    /**
     * Empty constructor for building the request field by field through setters, and for Gson.
     */
    public LoginRequest(){}

    /**
     * Sets only the names, device ids and force. Passwords, QR code, plate, vehicle, route,
     * location and the other fields keep their defaults until set.
     */
    public LoginRequest(String driver, String assistant, String device_imei, String device_sn, boolean force) {
        this.driver = driver;
        this.assistant = assistant;
        this.device_imei = device_imei;
        this.device_sn = device_sn;
        this.force = force;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getAssistant() {
        return assistant;
    }

    public void setAssistant(String assistant) {
        this.assistant = assistant;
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

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getDriver_password() {
        return driver_password;
    }

    public void setDriver_password(String driver_password) {
        this.driver_password = driver_password;
    }

    public String getAssistant_password() {
        return assistant_password;
    }

    public void setAssistant_password(String assistant_password) {
        this.assistant_password = assistant_password;
    }

    public Point getLocation() {
        return location;
    }

    public void setLocation(Point location) {
        this.location = location;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getAttendant() {
        return attendant;
    }

    public void setAttendant(String attendant) {
        this.attendant = attendant;
    }

    public String getAttendant_password() {
        return attendant_password;
    }

    public void setAttendant_password(String attendant_password) {
        this.attendant_password = attendant_password;
    }

    public int getVehicle() {
        return vehicle;
    }

    public void setVehicle(int vehicle) {
        this.vehicle = vehicle;
    }

    public int getRoute() {
        return route;
    }

    public void setRoute(int route) {
        this.route = route;
    }

    public Integer getForce_route() {
        return force_route;
    }

    public void setForce_route(Integer force_route) {
        this.force_route = force_route;
    }

    public String getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(String vehicle_id) {
        this.vehicle_id = vehicle_id;
    }
}
