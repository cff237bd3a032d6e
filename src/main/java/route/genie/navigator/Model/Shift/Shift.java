/*
 * Holds one shift record returned by the server and lets it travel between Android components as a
 * Parcelable. Gson fills the fields through their @SerializedName keys, starting from the
 * no-argument constructor. The protected Parcel constructor and writeToParcel copy the same fields
 * in one fixed order. The two sequences must stay aligned field for field, because a Parcel
 * carries no names: a reordered or skipped field shifts every later read. Nullable wrapper fields
 * get an extra marker byte so that null survives the round trip.
 */
package route.genie.navigator.Model.Shift;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import route.genie.navigator.Model.Login.ContentTypes;

public class Shift implements Parcelable {

    /**
     * Factory the Android framework uses to rebuild Shift objects from a Parcel; createFromParcel
     * delegates to the Parcel constructor and newArray only allocates an empty typed array.
     */
    public static final Parcelable.Creator<Shift> CREATOR = new Parcelable.Creator<Shift>() {
        @Override
        public Shift createFromParcel(Parcel source) {
            return new Shift(source);
        }

        @Override
        public Shift[] newArray(int size) {
            return new Shift[size];
        }
    };

    /**
     * Left empty so Gson can create an instance before assigning the JSON values; every field
     * keeps its Java default until then.
     */
    public Shift(){}

    /**
     * Boxed so a missing id can stay null; writeToParcel and the Parcel constructor add a presence
     * byte for it.
     */
    @Expose
    @SerializedName("id")
    protected Integer id;

    @Expose
    @SerializedName("is_current")
    protected boolean is_current;

    @Expose
    @SerializedName("can_login")
    protected boolean can_login;

    @Expose
    @SerializedName("can_login_after")
    protected double can_login_after;

    @Expose
    @SerializedName("plan_start")
    protected String plan_start;

    @Expose
    @SerializedName("plan_end")
    protected String plan_end;

    @Expose
    @SerializedName("start_time")
    protected String start_time;

    @Expose
    @SerializedName("end_time")
    protected String end_time;

    @Expose
    @SerializedName("status")
    protected int status;

    @Expose
    @SerializedName("status_value")
    protected String status_value;

    @Expose
    @SerializedName("trips_count")
    protected int trips_count;

    @Expose
    @SerializedName("vehicle_id")
    protected String vehicle_id;

    @Expose
    @SerializedName("authorize_login_id")
    protected String authorize_login_id;

    @Expose
    @SerializedName("authorize_client_key")
    protected String authorize_client_key;

    @Expose
    @SerializedName("content_types")
    protected ContentTypes content_types;

    /**
     * These three are boxed Booleans, so each has three states, null, true or false, encoded in
     * the Parcel as bytes 0, 1 and 2.
     */
    @Expose
    @SerializedName("with_segments")
    protected Boolean with_segments;

    @Expose
    @SerializedName("has_signature")
    protected Boolean has_signature;

    @Expose
    @SerializedName("setup_completed")
    protected Boolean setup_completed;

    @Expose
    @SerializedName("gallevo_sdk_key")
    protected String gallevo_sdk_key;

    @Expose
    @SerializedName("hours_worked")
    protected int hours_worked;

    @Expose
    @SerializedName("total_duration")
    protected int total_duration;

    /**
     * Reads fields back in exactly the order writeToParcel wrote them; any change to one method
     * needs the same change to the other.
     */
    protected Shift(Parcel in) {
        // Byte 0 means writeToParcel saw a null id and wrote no int after it, so the int read must
        // be skipped here.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        is_current = in.readByte() != 0;
        can_login = in.readByte() != 0;
        // Read as a double to match writeDouble; reading a different width would misalign every
        // later field.
        can_login_after = in.readDouble();
        plan_start = in.readString();
        plan_end = in.readString();
        start_time = in.readString();
        end_time = in.readString();
        status = in.readInt();
        status_value = in.readString();
        trips_count = in.readInt();
        vehicle_id = in.readString();
        authorize_login_id = in.readString();
        authorize_client_key = in.readString();
        // Uses the ContentTypes class loader so the nested Parcelable's creator can be found; a
        // null written by writeParcelable comes back as null.
        content_types = in.readParcelable(ContentTypes.class.getClassLoader());
        byte tmpWithSegments = in.readByte();
        // Decodes the tri-state byte: 0 gives null, 1 gives true, anything else gives false; for
        // example, a stored false was written as 2, which is neither 0 nor 1, so it reads back as
        // false.
        with_segments = tmpWithSegments == 0 ? null : tmpWithSegments == 1;
        byte tmpHasSignature = in.readByte();
        has_signature = tmpHasSignature == 0 ? null : tmpHasSignature == 1;
        byte tmpSetupCompleted = in.readByte();
        setup_completed = tmpSetupCompleted == 0 ? null : tmpSetupCompleted == 1;
        gallevo_sdk_key = in.readString();
        hours_worked = in.readInt();
        total_duration = in.readInt();
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public boolean isIs_current() {
        return is_current;
    }

    public void setIs_current(boolean is_current) {
        this.is_current = is_current;
    }

    public boolean isCan_login() {
        return can_login;
    }

    public void setCan_login(boolean can_login) {
        this.can_login = can_login;
    }

    public double getCan_login_after() {
        return can_login_after;
    }

    public void setCan_login_after(double can_login_after) {
        this.can_login_after = can_login_after;
    }

    public String getPlan_start() {
        return plan_start;
    }

    public void setPlan_start(String plan_start) {
        this.plan_start = plan_start;
    }

    public String getPlan_end() {
        return plan_end;
    }

    public void setPlan_end(String plan_end) {
        this.plan_end = plan_end;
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

    public int getTrips_count() {
        return trips_count;
    }

    public void setTrips_count(int trips_count) {
        this.trips_count = trips_count;
    }

    public String getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(String vehicle_id) {
        this.vehicle_id = vehicle_id;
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

    public String getAuthorize_login_id() {
        return authorize_login_id;
    }

    public void setAuthorize_login_id(String authorize_login_id) {
        this.authorize_login_id = authorize_login_id;
    }

    public String getAuthorize_client_key() {
        return authorize_client_key;
    }

    public void setAuthorize_client_key(String authorize_client_key) {
        this.authorize_client_key = authorize_client_key;
    }

    public ContentTypes getContent_types() {
        return content_types;
    }

    public void setContent_types(ContentTypes content_types) {
        this.content_types = content_types;
    }

    public Boolean getWith_segments() {
        return with_segments;
    }

    public void setWith_segments(Boolean with_segments) {
        this.with_segments = with_segments;
    }

    public Boolean getHas_signature() {
        return has_signature;
    }

    public void setHas_signature(Boolean has_signature) {
        this.has_signature = has_signature;
    }

    public Boolean getSetup_completed() {
        return setup_completed;
    }

    public void setSetup_completed(Boolean setup_completed) {
        this.setup_completed = setup_completed;
    }

    public String getGallevo_sdk_key() {
        return gallevo_sdk_key;
    }

    public void setGallevo_sdk_key(String gallevo_sdk_key) {
        this.gallevo_sdk_key = gallevo_sdk_key;
    }

    public int getTotal_duration() {
        return total_duration;
    }

    public void setTotal_duration(int total_duration) {
        this.total_duration = total_duration;
    }

    public int getHours_worked() {
        return hours_worked;
    }

    public void setHours_worked(int hours_worked) {
        this.hours_worked = hours_worked;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them; flags are passed on only
     * to the nested ContentTypes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a presence byte first: 0 alone for null, or 1 followed by the int value.
        if (id == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(id);
        }
        dest.writeByte((byte) (is_current ? 1 : 0));
        dest.writeByte((byte) (can_login ? 1 : 0));
        dest.writeDouble(can_login_after);
        dest.writeString(plan_start);
        dest.writeString(plan_end);
        dest.writeString(start_time);
        dest.writeString(end_time);
        dest.writeInt(status);
        dest.writeString(status_value);
        dest.writeInt(trips_count);
        dest.writeString(vehicle_id);
        dest.writeString(authorize_login_id);
        dest.writeString(authorize_client_key);
        dest.writeParcelable(content_types, flags);
        // Null becomes 0, true becomes 1 and false becomes 2, matching the decoding in the Parcel
        // constructor.
        dest.writeByte((byte) (with_segments == null ? 0 : with_segments ? 1 : 2));
        dest.writeByte((byte) (has_signature == null ? 0 : has_signature ? 1 : 2));
        dest.writeByte((byte) (setup_completed == null ? 0 : setup_completed ? 1 : 2));
        dest.writeString(gallevo_sdk_key);
        dest.writeInt(hours_worked);
        // Last value in the Parcel; a new field must be appended at the same position here and in
        // the Parcel constructor.
        dest.writeInt(total_duration);
    }
}
