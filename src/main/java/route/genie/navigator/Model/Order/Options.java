/*
 * Holds two voucher photo URL strings read from JSON and lets Android pass them between components
 * as a Parcelable. writeToParcel writes the pu URL and then the do URL, and the Parcel constructor
 * reads them back in that same order. Both methods must be changed together when a field is added.
 */
package route.genie.navigator.Model.Order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Options implements Parcelable {

    public Options(){}

    @Expose
    @SerializedName("voucher_photo_at_pu_url")
    protected String voucher_photo_at_pu_url;


    @Expose
    @SerializedName("voucher_photo_at_do_url")
    protected String voucher_photo_at_do_url;


    /**
     * Reads the fields in the order writeToParcel wrote them; swapping these two reads would swap
     * the URLs.
     */
    protected Options(Parcel in) {
        voucher_photo_at_pu_url = in.readString();
        voucher_photo_at_do_url = in.readString();

    }

    public String getVoucher_photo_at_pu_url() {
        return voucher_photo_at_pu_url;
    }

    public void setVoucher_photo_at_pu_url(String voucher_photo_at_pu_url) {
        this.voucher_photo_at_pu_url = voucher_photo_at_pu_url;
    }

    public String getVoucher_photo_at_do_url() {
        return voucher_photo_at_do_url;
    }

    public void setVoucher_photo_at_do_url(String voucher_photo_at_do_url) {
        this.voucher_photo_at_do_url = voucher_photo_at_do_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(voucher_photo_at_pu_url);
        parcel.writeString(voucher_photo_at_do_url);
    }

    /**
     * Android uses CREATOR to rebuild Options from a Parcel; newArray returns an array of the
     * given size whose slots are all null.
     */
    public static final Creator<Options> CREATOR = new Creator<Options>() {
        @Override
        public Options createFromParcel(Parcel in) {
            return new Options(in);
        }

        @Override
        public Options[] newArray(int size) {
            return new Options[size];
        }
    };
}
