/*
 * Checks that Gallevo.triggerMockAccident reaches the app's receiver, once with single accident
 * callbacks and once with multiple callbacks turned on. Each test starts from a reset SDK set up
 * in INSURANCE mode. It reads the RecordingReceiver lists after running the loopers.
 */
package com.gallevo.sdk;

import android.app.Application;

import com.gallevo.sdk.core.AsyncExecutor;
import com.gallevo.sdk.core.GallevoSharedPreferences;
import com.gallevo.sdk.utilities.FileUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GallevoMockAccidentTest {
  private final Application app = SdkTestSupport.app();
  private final List<GallevoOperationResult> results = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    SdkTestSupport.reset();
    SdkTestSupport.setup(app, null);
  }

  @Test
  public void mockAccidentReachesTheAppReceiver() throws Exception {
    // With the configuration as setup stores it, the receiver is expected to get only onAccident
    // and no potential-accident call.
    Gallevo.triggerMockAccident(app, GallevoAccidentConfidence.HIGH, results::add);
    SdkTestSupport.idle();

    assertTrue(results.get(0).isSuccess());
    assertEquals(Arrays.asList("accident"), SdkTestSupport.RecordingReceiver.events);
    AccidentInfo accident = SdkTestSupport.RecordingReceiver.accidents.get(0);
    assertEquals(GallevoAccidentConfidence.HIGH, accident.confidence);
    // HIGH confidence is expected to arrive as confidenceNumber 90.
    assertEquals(90, accident.confidenceNumber);
    assertTrue(accident.accidentId.length() > 0);
    // Delivery also records the callback delay in a JSON file, and one mock accident adds one
    // entry.
    JSONObject latency = FileUtils.readJsonFile(app, "gallevo_collision_callback_delay");
    assertEquals(1, latency.getJSONArray("final_callback_delay").length());
  }

  @Test
  public void anAppTakingMultipleCallbacksHearsThePotentialAccidentFirst() {
    GallevoSharedPreferences prefs = GallevoSharedPreferences.getInstance(app);
    // Setup has already stored its configuration, so the flag is set on the stored copy and saved
    // again.
    GallevoConfiguration configuration = prefs.getGallevoConfiguration();
    configuration.setImplementsMultipleAccidentCallbacks(true);
    prefs.setGallevoConfiguration(configuration);

    Gallevo.triggerMockAccident(app, GallevoAccidentConfidence.LOW, results::add);
    SdkTestSupport.idle();
    // Right after the trigger only the potential accident has arrived, and the final one is still
    // waiting on the SDK looper.
    assertEquals(Arrays.asList("potentialAccident"), SdkTestSupport.RecordingReceiver.events);

    // Moving the SDK looper's clock 5 seconds releases the delayed final callback, and idle then
    // delivers it on the main looper.
    shadowOf(AsyncExecutor.getLooper()).idleFor(Duration.ofSeconds(5));
    SdkTestSupport.idle();
    assertEquals(Arrays.asList("potentialAccident", "accident"), SdkTestSupport.RecordingReceiver.events);
    // accidents[0] holds the potential accident, so the final one is index 1 and keeps LOW
    // confidence.
    assertEquals(GallevoAccidentConfidence.LOW, SdkTestSupport.RecordingReceiver.accidents.get(1).confidence);
  }
}
