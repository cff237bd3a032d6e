/*
 * Holds the account that pays for an order, filled by Gson from id, mobile_name and apply_fare and
 * passed between Android components as a Parcelable. CREATOR rebuilds it through the Parcel
 * constructor, which must read the fields in the same order writeToParcel writes them.
 */
package route.genie.navigator.Model.Order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The account that pays for an order; apply_fare means its price is the fare price.
 */
public class AccountDetail implements Parcelable {

    public static final Creator<AccountDetail> CREATOR = new Creator<AccountDetail>() {
        @Override
        public AccountDetail createFromParcel(Parcel in) {
            return new AccountDetail(in);
        }

        @Override
        public AccountDetail[] newArray(int size) {
            return new AccountDetail[size];
        }
    };

    @Expose
    @SerializedName("id")
    protected int id;

    @Expose
    @SerializedName("mobile_name")
    protected String mobile_name;

    @Expose
    @SerializedName("apply_fare")
    protected boolean apply_fare;

    public AccountDetail() {
    }

    /**
     * Reads id, then name, then flag, the order writeToParcel uses; reordering either side would
     * put values in the wrong fields.
     */
    protected AccountDetail(Parcel in) {
        id = in.readInt();
        mobile_name = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        apply_fare = in.readByte() != 0;
    }

    public int getId() {
        return id;
    }

    public String getMobile_name() {
        return mobile_name;
    }

    public boolean isApply_fare() {
        return apply_fare;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(mobile_name);
        parcel.writeByte((byte) (apply_fare ? 1 : 0));
    }
}
