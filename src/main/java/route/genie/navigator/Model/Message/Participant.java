/*
 * A chat participant that Gson reads from JSON and Android passes between components as a
 * Parcelable. The Parcel constructor reads the fields in the same order writeToParcel writes them,
 * and the nested Profile travels as its own Parcelable. Only is_online has a setter, so it can be
 * updated in place on an existing object; every other field comes from the JSON or the parcel.
 */
package route.genie.navigator.Model.Message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import route.genie.navigator.Model.Profile.Profile;

/**
 * A chat participant; profile_type is 0 for staff, whose profile gives the staff type.
 */
public class Participant implements Parcelable {

    public static final Creator<Participant> CREATOR = new Creator<Participant>() {
        @Override
        public Participant createFromParcel(Parcel in) {
            return new Participant(in);
        }

        @Override
        public Participant[] newArray(int size) {
            return new Participant[size];
        }
    };

    @Expose
    @SerializedName("id")
    protected String id;

    @Expose
    @SerializedName("username")
    protected String username;

    @Expose
    @SerializedName("first_name")
    protected String first_name;

    @Expose
    @SerializedName("last_name")
    protected String last_name;

    @Expose
    @SerializedName("name")
    protected String name;

    @Expose
    @SerializedName("avatar")
    protected String avatar;

    @Expose
    @SerializedName("profile_type")
    protected int profile_type;

    @Expose
    @SerializedName("profile")
    protected Profile profile;

    @Expose
    @SerializedName("is_online")
    protected boolean is_online;

    public Participant() {
    }

    /**
     * The read order must match writeToParcel exactly; one read out of place misaligns every read
     * after it.
     */
    protected Participant(Parcel in) {
        id = in.readString();
        username = in.readString();
        first_name = in.readString();
        last_name = in.readString();
        name = in.readString();
        avatar = in.readString();
        profile_type = in.readInt();
        // Profile's class loader is needed to find the Profile type while unparceling; a profile
        // written as null comes back as null.
        profile = in.readParcelable(Profile.class.getClassLoader());
        // is_online is stored as a single byte, 1 for true.
        is_online = in.readByte() != 0;
    }

    /**
     * The getter keeps the field's name instead of the usual isX form, so callers write
     * participant.is_online().
     */
    public boolean is_online() {
        return is_online;
    }

    public void setIs_online(boolean is_online) {
        this.is_online = is_online;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getProfile_type() {
        return profile_type;
    }

    public Profile getProfile() {
        return profile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(username);
        parcel.writeString(first_name);
        parcel.writeString(last_name);
        parcel.writeString(name);
        parcel.writeString(avatar);
        parcel.writeInt(profile_type);
        // Passes the flags on to Profile's own writeToParcel; the Parcel constructor reads this
        // value back in the same position.
        parcel.writeParcelable(profile, i);
        parcel.writeByte((byte) (is_online ? 1 : 0));
    }
}
