/*
 * Runs one period-2 drive through three simulated GPS fixes and checks the single message that the
 * upload puts on the queue. The queue's URL goes into the SDK key at setup. The fixes reach the
 * SDK through Robolectric's LocationManager shadow. The message is Base64 text holding an
 * SdkPayload in the Thrift binary protocol, decoded the same way SdkTestSupport.sdkKey encodes.
 */
package com.gallevo.sdk;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.util.Base64;

import com.gallevo.sdk.core.DataPointType;
import com.gallevo.sdk.core.SdkPayload;
import com.gallevo.sdk.insurance.GallevoInsurance;
import com.microsoft.thrifty.protocol.BinaryProtocol;
import com.microsoft.thrifty.transport.BufferTransport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import route.genie.navigator.backend.SqsStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recorded fixes go to the SQS queue named in the SDK key. */
@RunWith(RobolectricTestRunner.class)
public class GallevoUploadTest {
  private final Application app = SdkTestSupport.app();
  private SqsStandIn queue;

  @Before
  public void setUp() throws Exception {
    SdkTestSupport.reset();
    // The queue uses the same access key that SdkTestSupport writes into the SDK key. It must
    // exist before setup, because its URL goes into that key.
    queue = new SqsStandIn(SdkTestSupport.ACCESS_KEY);
    // Fine location is granted before setup, so location updates are allowed from the start.
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    SdkTestSupport.setup(app, queue.queueUrl());
  }

  @After
  public void tearDown() {
    // @After runs after failed tests too, so the queue is closed every time.
    queue.close();
  }

  @Test
  public void theFixesOfADriveAreUploadedWithTheSessionAndDriver() throws Exception {
    // This session id must come back as payload.sessionId.
    Gallevo.startSession(app, "shift-3");
    GallevoInsurance.startDriveWithPeriod2(app, "42", result -> { });
    LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    for (int i = 0; i < 3; i++) {
      // Each fix moves the shadow clock one second forward, so elapsed-realtime stamps rise fix by
      // fix.
      ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
      Location location = new Location(LocationManager.GPS_PROVIDER);
      // Wall time is set 3, 2 and 1 seconds back for i = 0, 1 and 2.
      location.setTime(System.currentTimeMillis() - (3 - i) * 1000);
      location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
      // Latitudes 40.710, 40.711 and 40.712 keep the three fixes distinct.
      location.setLatitude(40.71 + i * 0.001);
      location.setLongitude(-74.0);
      location.setSpeed(12);
      location.setAccuracy(4);
      shadowOf(locationManager).simulateLocation(location);
      // Each fix is handled on the SDK looper before the next one is simulated.
      SdkTestSupport.idle();
    }

    // The upload returns its result directly, and idle then runs the queued sending.
    assertTrue(Gallevo.uploadAllDebugDataAndLogs(app).isSuccess());
    SdkTestSupport.idle();

    assertEquals(1, queue.messages().size());
    SdkPayload payload;
    try (BufferTransport buffer = new BufferTransport()) {
      // Decoding runs in reverse of the encoding: Base64 text to bytes, then the bytes into the
      // buffer, and then the adapter reads one SdkPayload from it.
      buffer.write(Base64.decode(queue.messages().get(0), Base64.DEFAULT));
      payload = SdkPayload.ADAPTER.read(new BinaryProtocol(buffer));
    }
    assertEquals(DataPointType.Gps, payload.dataPointType);
    assertEquals("shift-3", payload.sessionId);
    assertEquals("driver-7", payload.driverId);
    // userId is the key field of the SDK key, and driverId is the configuration's driver.
    assertEquals("key-1", payload.userId);
    assertEquals(3 * 8 * 8, payload.data.size());
  }
}
