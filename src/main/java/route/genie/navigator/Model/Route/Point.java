/*
 * A latitude/longitude pair read from JSON lat and lng by Gson and passed between Android
 * components as a Parcelable. CREATOR rebuilds it from a Parcel by reading the two doubles in the
 * order writeToParcel writes them.
 */
package route.genie.navigator.Model.Route;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A position as latitude and longitude.
 */
public class Point implements Parcelable {

    public static final Creator<Point> CREATOR = new Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel in) {
            return new Point(in);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };

    @Expose
    @SerializedName("lat")
    protected double lat;

    @Expose
    @SerializedName("lng")
    protected double lng;

    /**
     * A Point made this way sits at 0.0, 0.0 until the setters run, the same as a Point whose JSON
     * lacks lat and lng.
     */
    public Point() {
    }

    protected Point(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
    }

    public Point(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Latitude first, then longitude, matching the Parcel constructor.
        parcel.writeDouble(lat);
        parcel.writeDouble(lng);
    }
}
