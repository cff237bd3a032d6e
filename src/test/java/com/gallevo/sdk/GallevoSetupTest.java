/*
 * Checks Gallevo.setup and Gallevo.teardown. A valid setup must store the configuration, the key
 * and the notification provider, and register the receiver once. Teardown must undo this, a second
 * teardown must be refused, and a key string that does not parse must fail. Setup is called inside
 * each test rather than in @Before so that its result can be asserted.
 */
package com.gallevo.sdk;

import android.app.Application;

import com.gallevo.sdk.core.GallevoSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GallevoSetupTest {
  private final Application app = SdkTestSupport.app();

  @Before
  public void reset() throws Exception {
    // Only the reset happens here, since each test makes its own setup call.
    SdkTestSupport.reset();
  }

  @Test
  public void setupKeepsTheShiftConfigurationAndTeardownClearsIt() throws Exception {
    assertTrue(SdkTestSupport.setup(app, null).isSuccess());

    assertTrue(Gallevo.isSDKSetup(app));
    GallevoSharedPreferences prefs = GallevoSharedPreferences.getInstance(app);
    GallevoConfiguration stored = prefs.getGallevoConfiguration();
    assertEquals("driver-7", stored.getDriverId());
    assertEquals(GallevoDriveDetectionMode.INSURANCE, stored.getGallevoDriveDetectionMode());
    assertEquals("Shift ID: 3, Vehicle ID: Van 9", stored.getDriverAttributes().getAlias());
    // getSdkKey gives the key field from inside the encoded key that SdkTestSupport.sdkKey builds,
    // not the Base64 string.
    assertEquals("key-1", prefs.getSdkKey());
    assertEquals(SdkTestSupport.TestNotificationProvider.class, prefs.getNotificationProviderClass());
    assertEquals(1, receiversRegistered());

    List<GallevoOperationResult> results = new ArrayList<>();
    Gallevo.teardown(app, results::add);

    assertTrue(results.get(0).isSuccess());
    assertFalse(Gallevo.isSDKSetup(app));
    // Teardown clears the stored app receiver and unregisters it, so the count drops from 1 to 0.
    assertNull(prefs.getAppIntentService());
    assertEquals(0, receiversRegistered());
    // A second teardown must fail with SDK_NOT_SETUP, which is the list's second result.
    Gallevo.teardown(app, results::add);
    assertEquals(GallevoErrorCode.SDK_NOT_SETUP, results.get(1).getErrorCode());
  }

  @Test
  public void setupRefusesAKeyThatDoesNotParse() {
    List<GallevoOperationResult> results = new ArrayList<>();
    // The receiver and provider classes are the valid ones, so the key string is the only thing
    // that can fail.
    Gallevo.setup(app, new GallevoConfiguration("not a key", "driver-7"),
        SdkTestSupport.RecordingReceiver.class, SdkTestSupport.TestNotificationProvider.class,
        results::add);

    assertEquals(GallevoErrorCode.INVALID_SDK_KEY, results.get(0).getErrorCode());
    assertFalse(Gallevo.isSDKSetup(app));
  }

  /**
   * Counts only registrations whose receiver is a RecordingReceiver, so receivers of any other
   * type do not change the count.
   */
  private long receiversRegistered() {
    return shadowOf(app).getRegisteredReceivers().stream()
        .filter(wrapper -> wrapper.broadcastReceiver instanceof SdkTestSupport.RecordingReceiver)
        .count();
  }
}
