/*
 * Holds a client's id, names, phone and weight (all strings but id) from JSON via Gson, and
 * carries them between Android components as a Parcelable. CREATOR builds copies through the
 * Parcel constructor, which reads the five fields in the order writeToParcel writes them.
 */
package route.genie.navigator.Model.Order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The client of an order or visit.
 */
public class ClientDetail implements Parcelable {

    public static final Creator<ClientDetail> CREATOR = new Creator<ClientDetail>() {
        @Override
        public ClientDetail createFromParcel(Parcel in) {
            return new ClientDetail(in);
        }

        @Override
        public ClientDetail[] newArray(int size) {
            return new ClientDetail[size];
        }
    };

    @Expose
    @SerializedName("id")
    protected int id;

    @Expose
    @SerializedName("first_name")
    protected String first_name;

    @Expose
    @SerializedName("last_name")
    protected String last_name;

    @Expose
    @SerializedName("phone1")
    protected String phone1;

    @Expose
    @SerializedName("weight")
    protected String weight;

    public ClientDetail() {
    }

    /**
     * Reads id, then first name, last name, phone and weight; this order must stay in step with
     * writeToParcel.
     */
    protected ClientDetail(Parcel in) {
        id = in.readInt();
        first_name = in.readString();
        last_name = in.readString();
        phone1 = in.readString();
        weight = in.readString();
    }

    /**
     * First and last name joined by a space.
     */
    public String getFullName() {
        // Plain string concatenation: "X" and "Y" give "X Y", while a null part is written as the
        // word null, so a missing last name gives "X null".
        return first_name + " " + last_name;
    }

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public String getPhone1() {
        return phone1;
    }

    public String getWeight() {
        return weight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Written in the same order the Parcel constructor reads them back.
        parcel.writeInt(id);
        parcel.writeString(first_name);
        parcel.writeString(last_name);
        parcel.writeString(phone1);
        parcel.writeString(weight);
    }
}
