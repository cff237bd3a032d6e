/*
 * Carries an accident report across a Parcel. writeToParcel writes the fields in a fixed order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order. The
 * confidence enum travels as its name string, so a null confidence comes back as null.
 */
package com.gallevo.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An accident reported to the application: where and when, the drive, session and tracking ids,
 * and the confidence.
 */
public class AccidentInfo implements Parcelable {
  public String accidentId;
  public String driveId;
  public LocationPoint location;
  public long timestampMillis;
  public String sessionId;
  public String trackingId;
  public GallevoAccidentConfidence confidence;
  public int confidenceNumber;

  public AccidentInfo() {
  }

  /**
   * The reads must follow writeToParcel field by field. Adding or moving a field on one side only
   * would shift every later read onto the wrong values.
   */
  protected AccidentInfo(Parcel in) {
    accidentId = in.readString();
    driveId = in.readString();
    location = in.readParcelable(LocationPoint.class.getClassLoader());
    timestampMillis = in.readLong();
    sessionId = in.readString();
    trackingId = in.readString();
    String confidenceName = in.readString();
    // valueOf throws IllegalArgumentException if the string is not the name of a
    // GallevoAccidentConfidence constant.
    confidence = confidenceName == null ? null : GallevoAccidentConfidence.valueOf(confidenceName);
    confidenceNumber = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(accidentId);
    dest.writeString(driveId);
    dest.writeParcelable(location, flags);
    dest.writeLong(timestampMillis);
    dest.writeString(sessionId);
    dest.writeString(trackingId);
    dest.writeString(confidence == null ? null : confidence.name());
    dest.writeInt(confidenceNumber);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<AccidentInfo> CREATOR = new Creator<AccidentInfo>() {
    @Override
    public AccidentInfo createFromParcel(Parcel in) {
      return new AccidentInfo(in);
    }

    @Override
    public AccidentInfo[] newArray(int size) {
      return new AccidentInfo[size];
    }
  };
}
