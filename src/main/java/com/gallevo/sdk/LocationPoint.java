/*
 * An immutable coordinate pair that crosses a Parcel as two doubles, latitude first.
 */
package com.gallevo.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A latitude and longitude in degrees.
 */
public final class LocationPoint implements Parcelable {
  public final double latitude;
  public final double longitude;

  public LocationPoint(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeDouble(latitude);
    dest.writeDouble(longitude);
  }

  public static final Creator<LocationPoint> CREATOR = new Creator<LocationPoint>() {
    @Override
    public LocationPoint createFromParcel(Parcel in) {
      // Java evaluates arguments from left to right, so the first readDouble fills latitude and
      // the second fills longitude, which matches the write order in writeToParcel.
      return new LocationPoint(in.readDouble(), in.readDouble());
    }

    @Override
    public LocationPoint[] newArray(int size) {
      return new LocationPoint[size];
    }
  };
}
