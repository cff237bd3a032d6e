/*
 * Holds a group of orders that Gson reads from JSON and that Android passes between components as
 * a Parcelable. Gson fills the annotated fields by key, while webSocketMessage is set only through
 * its setter or from a Parcel. writeToParcel and the Parcel constructor must handle the fields in
 * one identical order, so a new field has to go in at the same position in both.
 */
package route.genie.navigator.Model.MultiLoad;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import route.genie.navigator.Model.Order.Order;

public class MultiLoad implements Parcelable {

    @SerializedName("id")
    @Expose
    protected int id;
    @SerializedName("orders")
    @Expose
    protected List<Order> orders;
    @SerializedName("is_viewed")
    @Expose
    protected boolean is_viewed;
    @SerializedName("kind")
    @Expose
    protected int kind;
    @SerializedName("kind_value")
    @Expose
    protected String kind_value;

    protected String webSocketMessage;

    public MultiLoad() {
        // Starts as an empty list, so a newly built object returns a non-null list; the Parcel
        // path can instead produce null.
        orders = new ArrayList<>();
    }

    protected MultiLoad(Parcel in) {
        webSocketMessage = in.readString();
        id = in.readInt();
        kind = in.readInt();
        kind_value = in.readString();
        is_viewed = in.readByte() != 0;
        // Comes back null when a null list was written, because writeTypedList marks a null list
        // with a length of -1.
        orders = in.createTypedArrayList(Order.CREATOR);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<Order> getOrders() {
        return orders;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    public boolean isIs_viewed() {
        return is_viewed;
    }

    public void setIs_viewed(boolean is_viewed) {
        this.is_viewed = is_viewed;
    }

    public String getWebSocketMessage() {
        return webSocketMessage;
    }

    public void setWebSocketMessage(String webSocketMessage) {
        this.webSocketMessage = webSocketMessage;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getKind_value() {
        return kind_value;
    }

    public void setKind_value(String kind_value) {
        this.kind_value = kind_value;
    }

    public static final Creator<MultiLoad> CREATOR = new Creator<MultiLoad>() {
        @Override
        public MultiLoad createFromParcel(Parcel in) {
            return new MultiLoad(in);
        }

        @Override
        public MultiLoad[] newArray(int size) {
            return new MultiLoad[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(webSocketMessage);
        parcel.writeInt(id);
        parcel.writeInt(kind);
        parcel.writeString(kind_value);
        // A boolean travels as one byte: true writes 1, and the constructor maps any nonzero byte
        // back to true.
        parcel.writeByte((byte) (is_viewed ? 1 : 0));
        parcel.writeTypedList(orders);
    }
}
