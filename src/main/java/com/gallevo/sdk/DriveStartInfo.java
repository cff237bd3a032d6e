/*
 * Moves a drive start through a Parcel. writeToParcel writes the id, start time, start location,
 * tracking id and insurance period in that order, and the Parcel constructor reads them back in
 * the same order. Subclasses such as DriveResumeInfo reuse both.
 */
package com.gallevo.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A drive that has started: its id, start time and place, tracking id and insurance period (0 for
 * none).
 */
public class DriveStartInfo implements Parcelable {
  public String driveId;
  public long startTimestamp;
  public LocationPoint startLocation;
  public String trackingId;
  public int insurancePeriod;

  public DriveStartInfo() {
  }

  /**
   * Protected so that subclasses can read these shared fields through super. The read order must
   * match writeToParcel exactly.
   */
  protected DriveStartInfo(Parcel in) {
    driveId = in.readString();
    startTimestamp = in.readLong();
    startLocation = in.readParcelable(LocationPoint.class.getClassLoader());
    trackingId = in.readString();
    insurancePeriod = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(driveId);
    dest.writeLong(startTimestamp);
    dest.writeParcelable(startLocation, flags);
    dest.writeString(trackingId);
    dest.writeInt(insurancePeriod);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<DriveStartInfo> CREATOR = new Creator<DriveStartInfo>() {
    @Override
    public DriveStartInfo createFromParcel(Parcel in) {
      return new DriveStartInfo(in);
    }

    @Override
    public DriveStartInfo[] newArray(int size) {
      return new DriveStartInfo[size];
    }
  };
}
