/*
 * Pairs an item with a count for an order, read from JSON by Gson and passed as a Parcelable. The
 * nested Item is itself Parcelable and is written inside this parcel, so the read and write orders
 * of both classes must stay in step.
 */
package route.genie.navigator.Model.Order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import route.genie.navigator.Model.Vehicle.Item;

/**
 * An item that goes with an order, and how many of it.
 */
public class OrderItem implements Parcelable {

    public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel in) {
            return new OrderItem(in);
        }

        @Override
        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };

    @Expose
    @SerializedName("count")
    protected int count;

    @Expose
    @SerializedName("item_detail")
    protected Item item_detail;

    public OrderItem() {
    }

    protected OrderItem(Parcel in) {
        count = in.readInt();
        // Item's class loader lets the Parcel find the Item CREATOR when rebuilding the nested
        // object; if null was written, null comes back.
        item_detail = in.readParcelable(Item.class.getClassLoader());
    }

    public int getCount() {
        return count;
    }

    public Item getItem_detail() {
        return item_detail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(count);
        parcel.writeParcelable(item_detail, i);
    }
}
