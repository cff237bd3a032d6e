package com.gallevo.sdk;

import com.gallevo.sdk.data.TagInfo;

import java.util.ArrayList;

/**
 * A finished drive: its id, times, distance, tracking id, insurance period, score, event ratings
 * and tags.
 */
public abstract class DriveInfo {
  public String driveId;
  public long startTimestamp;
  public long endTimestamp;
  public double distanceMeters;
  public String trackingId;
  public int insurancePeriod;
  /**
   * These defaults keep the fields non-null: type DRIVE, score -1, empty ratings and an empty tag
   * list.
   */
  public GallevoDriveType driveType = GallevoDriveType.DRIVE;
  public GallevoScore score = new GallevoScore();
  public GallevoEventRatings eventRatings = new GallevoEventRatings();
  public ArrayList<TagInfo> tags = new ArrayList<>();
}
