package com.gallevo.sdk.insurance;

import android.content.Context;

import com.gallevo.sdk.GallevoOperationCallback;
import com.gallevo.sdk.core.GallevoImpl;
import com.gallevo.sdk.core.InsurancePeriod;

/**
 * Insurance periods: period 1 is on duty waiting for a ride (drives are detected automatically),
 * period 2 is on the way to a pick-up and period 3 carries a passenger; both start a drive tagged
 * with the tracking id at once. stopPeriod ends the drive and the period.
 */
public final class GallevoInsurance {

  private GallevoInsurance() {
  }

  public static void startDriveWithPeriod1(Context context, GallevoOperationCallback callback) {
    // Each entry point refreshes services first and then passes only the application context
    // onward.
    GallevoImpl.refreshServices(context);
    // Period 1 takes no tracking id; null is passed in its place.
    GallevoImpl.startInsurancePeriod(context.getApplicationContext(), InsurancePeriod.Period1, null,
        callback);
  }

  public static void startDriveWithPeriod2(Context context, String trackingId,
                                           GallevoOperationCallback callback) {
    GallevoImpl.refreshServices(context);
    GallevoImpl.startInsurancePeriod(context.getApplicationContext(), InsurancePeriod.Period2,
        trackingId, callback);
  }

  public static void startDriveWithPeriod3(Context context, String trackingId,
                                           GallevoOperationCallback callback) {
    GallevoImpl.refreshServices(context);
    GallevoImpl.startInsurancePeriod(context.getApplicationContext(), InsurancePeriod.Period3,
        trackingId, callback);
  }

  /**
   * The same call ends whichever period is in force.
   */
  public static void stopPeriod(Context context, GallevoOperationCallback callback) {
    GallevoImpl.refreshServices(context);
    GallevoImpl.stopInsurancePeriod(context.getApplicationContext(), callback);
  }
}
