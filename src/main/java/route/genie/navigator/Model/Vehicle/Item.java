/*
 * An item with id, name and count read by Gson, plus a selected flag held only in memory, passed
 * between components as a Parcelable. The Parcel constructor reads id, name, count and selected in
 * the same order writeToParcel writes them.
 */
package route.genie.navigator.Model.Vehicle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A route item or supply; selected is the driver's pick on screen.
 */
public class Item implements Parcelable {

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    @Expose
    @SerializedName("id")
    protected int id;

    @Expose
    @SerializedName("name")
    protected String name;

    @Expose
    @SerializedName("count")
    protected int count;

    /**
     * Unlike the other fields it has no Gson annotations, yet it is written to and read from the
     * parcel, so a pick survives being passed as a Parcelable.
     */
    protected boolean selected;

    public Item() {
    }

    protected Item(Parcel in) {
        id = in.readInt();
        name = in.readString();
        count = in.readInt();
        // A nonzero byte reads back as true.
        selected = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeInt(count);
        parcel.writeByte((byte) (selected ? 1 : 0));
    }
}
