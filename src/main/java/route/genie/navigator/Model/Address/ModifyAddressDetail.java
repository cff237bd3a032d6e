/*
 * Carries one changed address: its text, a point id and a Point location. Gson reads it from JSON,
 * and it travels between Android components as a Parcelable. The parcel constructor and
 * writeToParcel must keep the same field order (address, point_id, then address_point), or the
 * fields come back shifted.
 */
package route.genie.navigator.Model.Address;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import route.genie.navigator.Model.Route.Point;

public class ModifyAddressDetail implements Parcelable {

    @SerializedName("address")
    @Expose
    protected String address;

    @SerializedName("point_id")
    @Expose
    protected String point_id;

    @SerializedName("address_point")
    @Expose
    protected Point address_point;

    /**
     * Package-private no-argument constructor; Gson can still call it reflectively to build an
     * empty instance before filling the fields.
     */
    ModifyAddressDetail() {
    }

    protected ModifyAddressDetail(Parcel in) {
        address = in.readString();
        point_id = in.readString();
        // The Point class loader is passed so the nested Parcelable can be recreated; a null
        // address_point written by writeParcelable reads back as null.
        address_point = in.readParcelable(Point.class.getClassLoader());
    }

    public static final Creator<ModifyAddressDetail> CREATOR = new Creator<ModifyAddressDetail>() {
        @Override
        public ModifyAddressDetail createFromParcel(Parcel in) {
            return new ModifyAddressDetail(in);
        }

        @Override
        public ModifyAddressDetail[] newArray(int size) {
            return new ModifyAddressDetail[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPoint_id() {
        return point_id;
    }

    public void setPoint_id(String point_id) {
        this.point_id = point_id;
    }

    public Point getAddress_point() {
        return address_point;
    }

    public void setAddress_point(Point address_point) {
        this.address_point = address_point;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(address);
        parcel.writeString(point_id);
        parcel.writeParcelable(address_point, i);
    }
}
