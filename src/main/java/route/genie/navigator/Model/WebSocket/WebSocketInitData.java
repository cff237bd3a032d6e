/*
 * Holds the fields of a JSON message, mapped by Gson through @SerializedName keys: a type, a token
 * and device, app, vehicle and user identifiers, all as strings. Callers either use the
 * three-argument constructor or fill the fields one by one through the setters on an empty
 * instance. Fields left null are omitted from the output when Gson runs with its default null
 * handling.
 */
package route.genie.navigator.Model.WebSocket;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WebSocketInitData {

	@SerializedName("type")
	@Expose
	private String type;
	@SerializedName("token")
	@Expose
	private String token;
	@SerializedName("device_imei")
	@Expose
	private String device_imei;
	@SerializedName("device_sn")
	@Expose
	private String device_sn;
	@SerializedName("app_version")
	@Expose
	private String app_version;
	@SerializedName("device_phone")
	@Expose
	private String device_phone;
	@SerializedName("qr_code")
	@Expose
	private String qr_code;
	@SerializedName("plate")
	@Expose
	private String plate;
	@SerializedName("device_id")
	@Expose
	private String device_id;
	@SerializedName("app_platform")
	@Expose
	private String app_platform;
	@SerializedName("vehicle_id")
	@Expose
	private String vehicle_id;
	@SerializedName("user_id")
	@Expose
	private String user_id;

	/**
	 * Leaves every field null so a caller can set only the values a given message needs.
	 */
	public WebSocketInitData() {
	}

	/**
	 * Sets only type, token and vehicle_id; the device, app, plate, QR and user fields stay null
	 * until their setters are called.
	 */
	public WebSocketInitData(String type, String token, String vehicle_id) {
		this.type = type;
		this.token = token;
		this.vehicle_id = vehicle_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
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

	public String getApp_version() {
		return app_version;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public String getDevice_phone() {
		return device_phone;
	}

	public void setDevice_phone(String device_phone) {
		this.device_phone = device_phone;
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

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getApp_platform() {
		return app_platform;
	}

	public void setApp_platform(String app_platform) {
		this.app_platform = app_platform;
	}

	public String getVehicle_id() {
		return vehicle_id;
	}

	public void setVehicle_id(String vehicle_id) {
		this.vehicle_id = vehicle_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
