/*
 * Answers the SDK's mobile services questions from GoogleApiAvailability. Each method asks again
 * and compares the status code with a single ConnectionResult value, so states such as disabled or
 * invalid give false from all three.
 */
package com.gallevo.sdk.utilities;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Google Play services availability.
 */
public class MobileServicesHelper
    implements com.gallevo.sdk.manager.dataprovider.MobileServicesHelper {

  @Override
  public boolean areMobileServicesAvailable(Context context) {
    return status(context) == ConnectionResult.SUCCESS;
  }

  @Override
  public boolean areMobilesServicesMissing(Context context) {
    return status(context) == ConnectionResult.SERVICE_MISSING;
  }

  @Override
  public boolean isMobileServicesUpdateRequired(Context context) {
    return status(context) == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
  }

  private static int status(Context context) {
    return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
  }
}
