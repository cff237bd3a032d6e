/*
 * Drives the insurance-period API of an SDK set up in INSURANCE mode. It checks the stored period,
 * the detection mode and the drive callbacks that SdkTestSupport.RecordingReceiver collects. The
 * first test takes one order from period 1 through 2 and 3 to stop, where each ride leg is one
 * drive. The second checks two refusals. Every call reports into the shared results list, and
 * callbacks show only after SdkTestSupport.idle.
 */
package com.gallevo.sdk;

import android.app.Application;
import android.content.Intent;

import com.gallevo.sdk.core.GallevoSharedPreferences;
import com.gallevo.sdk.core.InsurancePeriod;
import com.gallevo.sdk.insurance.GallevoInsurance;
import com.gallevo.sdk.services.TripService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The periods as GallevoLogic.logicPeriod sets them from the order status. */
@RunWith(RobolectricTestRunner.class)
public class GallevoInsuranceTest {
  private final Application app = SdkTestSupport.app();
  /**
   * Results are kept in call order, so a test reads a call's result by its index.
   */
  private final List<GallevoOperationResult> results = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    // reset must run before setup because the SDK's singletons outlive each test's application.
    SdkTestSupport.reset();
    SdkTestSupport.setup(app, null);
  }

  @Test
  public void periodsFollowTheRideAndEachRideLegIsADrive() {
    GallevoSharedPreferences prefs = GallevoSharedPreferences.getInstance(app);

    // Period 1 takes no order id and starts no drive: the first drive start recorded below is the
    // period-2 one.
    GallevoInsurance.startDriveWithPeriod1(app, results::add);
    assertEquals(InsurancePeriod.Period1, prefs.getInsurancePeriod());
    assertEquals(GallevoDriveDetectionMode.AUTO_ON, prefs.getDriverDetectionMode());

    GallevoInsurance.startDriveWithPeriod2(app, "42", results::add);
    // idle carries the drive start through the SDK looper and then the main looper to the
    // receiver.
    SdkTestSupport.idle();
    DriveStartInfo toPickUp = SdkTestSupport.RecordingReceiver.driveStarts.get(0);
    assertEquals("42", toPickUp.trackingId);
    assertEquals(2, toPickUp.insurancePeriod);
    assertEquals(GallevoDriveDetectionMode.AUTO_OFF, prefs.getDriverDetectionMode());
    assertInDriveNotificationFromProvider();

    GallevoInsurance.startDriveWithPeriod3(app, "42", results::add);
    SdkTestSupport.idle();
    // Moving from 2 to 3 ends the pick-up drive, so driveEnds[0] carries its id, and it starts
    // driveStarts[1] with period 3.
    assertEquals(toPickUp.driveId, SdkTestSupport.RecordingReceiver.driveEnds.get(0).driveId);
    assertEquals(3, SdkTestSupport.RecordingReceiver.driveStarts.get(1).insurancePeriod);

    GallevoInsurance.stopPeriod(app, results::add);
    SdkTestSupport.idle();
    EstimatedDriveInfo withPassenger = SdkTestSupport.RecordingReceiver.driveEnds.get(1);
    assertEquals(SdkTestSupport.RecordingReceiver.driveStarts.get(1).driveId, withPassenger.driveId);
    assertEquals("42", withPassenger.trackingId);
    assertEquals(3, withPassenger.insurancePeriod);
    assertNull(prefs.getInsurancePeriod());
    assertNull(prefs.getTrackingId());
    for (GallevoOperationResult result : results) {
      assertTrue(result.toString(), result.isSuccess());
    }
  }

  @Test
  public void aRideLegNeedsItsOrderIdAndTheInsuranceMode() {
    GallevoInsurance.startDriveWithPeriod2(app, "", results::add);
    // This mode change reports results[1], so the period-3 refusal after it is results[2].
    Gallevo.setGallevoDriveDetectionMode(app, GallevoDriveDetectionMode.AUTO_ON, results::add);
    GallevoInsurance.startDriveWithPeriod3(app, "42", results::add);

    assertEquals(GallevoErrorCode.INVALID_TRACKING_ID, results.get(0).getErrorCode());
    assertEquals(GallevoErrorCode.INSURANCE_PERIOD_NOT_ENABLED, results.get(2).getErrorCode());
    assertTrue(SdkTestSupport.RecordingReceiver.driveStarts.isEmpty());
  }

  private void assertInDriveNotificationFromProvider() {
    // getNextStartedService removes the intent it returns, so the first service start queued must
    // be the one from period 2.
    Intent command = shadowOf(app).getNextStartedService();
    assertEquals(TripService.class.getName(), command.getComponent().getClassName());
    // Robolectric does not run started services by itself, so one is built from the intent and
    // onStartCommand is called by hand.
    TripService service = Robolectric.buildService(TripService.class, command).create()
        .startCommand(0, 1).get();
    // The id 98 and the text come from TestNotificationProvider.getInDriveNotificationContainer.
    assertEquals(98, shadowOf(service).getLastForegroundNotificationId());
    assertEquals("Drive started.", shadowOf(service).getLastForegroundNotification()
        .extras.getString("android.text"));
  }
}
