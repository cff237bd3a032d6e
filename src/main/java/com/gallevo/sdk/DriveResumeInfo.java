/*
 * Adds no fields and reuses DriveStartInfo's parcel layout and writeToParcel. Its own CREATOR
 * makes a parcel read back as a DriveResumeInfo rather than as the parent type.
 */
package com.gallevo.sdk;

import android.os.Parcel;

/**
 * A drive that goes on after the SDK was restarted.
 */
public class DriveResumeInfo extends DriveStartInfo {
  public DriveResumeInfo() {
  }

  protected DriveResumeInfo(Parcel in) {
    super(in);
  }

  public static final Creator<DriveResumeInfo> CREATOR = new Creator<DriveResumeInfo>() {
    @Override
    public DriveResumeInfo createFromParcel(Parcel in) {
      return new DriveResumeInfo(in);
    }

    @Override
    public DriveResumeInfo[] newArray(int size) {
      return new DriveResumeInfo[size];
    }
  };
}
