/*
 * Robolectric tests of drive detection. Each test starts from a reset SDK with fine location
 * granted, a fake accelerometer and gyroscope, an enabled GPS provider and period 1 driving
 * started. The tests push simulated fixes and sensor events through the shadows, run pending work
 * with SdkTestSupport.idle, and then check the recorded events and the stored rows. The phone-use
 * test instead feeds a PhoneUseDetector directly with hand-built samples.
 */
package com.gallevo.sdk;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.gallevo.sdk.core.BluetoothDeviceStore;
import com.gallevo.sdk.core.EventType;
import com.gallevo.sdk.core.PhoneUseDetector;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.insurance.GallevoInsurance;
import com.gallevo.sdk.manager.TripManager;
import com.gallevo.sdk.receiver.HmsActivityReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In period 1 drives are found from the location and motion the device reports. */
@RunWith(RobolectricTestRunner.class)
public class GallevoDriveDetectionTest {
  private final Application app = SdkTestSupport.app();
  private LocationManager locationManager;
  private SensorManager sensorManager;

  @Before
  public void setUp() throws Exception {
    SdkTestSupport.reset();
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    // Registered here so that motion() can fetch them by type through getDefaultSensor.
    shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
    locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    SdkTestSupport.setup(app, null);
    GallevoInsurance.startDriveWithPeriod1(app, result -> { });
  }

  @Test
  public void aDriveStartsAtDrivingSpeedAndEndsAfterThreeMinutesAtRest() {
    long start = System.currentTimeMillis();
    fix(start, 40.7128, 15);
    assertEquals("driveStart", SdkTestSupport.RecordingReceiver.events.get(0));

    // Ten 1 s steps, each moving 0.0001 degrees of latitude north, which is about 11.1 m. In total
    // that is 0.001 degrees, about 111 m, which is the distance asserted below.
    for (int i = 1; i <= 10; i++) {
      motion(i);
      fix(start + i * 1000, 40.7128 + i * 0.0001, 15);
    }
    // Nineteen fixes at speed 0, 10 s apart, from start+11000 to start+11000+18×10000 =
    // start+191000. That is 180 s of rest, and the last fix's time is the asserted endTimestamp.
    for (int i = 0; i <= 18; i++) {
      fix(start + 11000 + i * 10000, 40.7138, 0);
    }

    assertEquals(2, SdkTestSupport.RecordingReceiver.events.size());
    EstimatedDriveInfo drive = SdkTestSupport.RecordingReceiver.driveEnds.get(0);
    assertEquals(String.valueOf(start), drive.driveId);
    assertEquals(start + 191000, drive.endTimestamp);
    assertEquals(111, drive.distanceMeters, 1);
    assertEquals(GallevoDriveType.DRIVE, drive.driveType);
    BluetoothDeviceStore store = BluetoothDeviceStore.getInstance();
    List<GPS> fixes = store.query(GPS.class, start, drive.endTimestamp, -1);
    // Thirty fixes were simulated in all, and the test expects 29 of them in the store for the
    // drive's span.
    assertEquals(29, fixes.size());
    // One stored Motion per motion() call, ten in all, although each call sends two sensor events.
    assertEquals(10, store.query(Motion.class, 0, Long.MAX_VALUE, -1).size());
  }

  @Test
  public void slowFixesDoNotStartADrive() {
    long start = System.currentTimeMillis();
    for (int i = 0; i < 5; i++) {
      // Each fix is about 1.1 m north of the last, at 1.5 m/s, and the test expects no event at
      // all.
      fix(start + i * 1000, 40.7128 + i * 0.00001, 1.5f);
    }

    assertTrue(SdkTestSupport.RecordingReceiver.events.isEmpty());
  }

  @Test
  public void anInVehicleActivityOpensAPossibleDrive() {
    RecognizedActivity activity = new RecognizedActivity();
    activity.setActivity("IN_VEHICLE");
    activity.getConfidences().put("IN_VEHICLE", 90);
    new HmsActivityReceiver().onReceive(app, new Intent().putExtra("recognizedActivity", activity)
        .putExtra("elapsedTimeMillis", SystemClock.elapsedRealtime()));
    SdkTestSupport.idle();

    // A tracker exists after idle even though no location fix was sent.
    assertNotNull(TripManager.getInstance().getTracker());
  }

  /**
   * A minute's trip at 50 Hz with two 4 s stretches of rotation, each with the phone turned over
   * and back: the steady one is phone use, the one whose gyro X swings by 1.5 rad/s is noise.
   */
  @Test
  public void aNoisySegmentIsNotTakenForPhoneUse() {
    long start = 1_000_000L;
    BluetoothDeviceStore store = BluetoothDeviceStore.getInstance();
    PhoneUseDetector detector = new PhoneUseDetector(start, store, false);
    // 50 Hz for 60 s gives 3001 samples, each saved and passed to the detector. A GPS row at
    // rawSpeed 10 is saved once per second.
    for (long t = 0; t <= 60_000; t += 20) {
      boolean steady = t >= 10_000 && t < 14_000;
      boolean noisy = t >= 30_000 && t < 34_000;
      double sign = (t / 20) % 2 == 0 ? 1 : -1;
      Motion motion = new Motion();
      motion.timestamp = start + t;
      motion.gyroscopeX = steady ? sign * 0.5 : noisy ? sign * 1.5 : 0;
      motion.gyroscopeY = motion.gyroscopeZ = steady || noisy ? sign * 0.5 : 0;
      // Roll is 3.0 rad only while t mod 20000 lies in [12000, 13000), so at 12–13 s inside the
      // steady stretch and at 32–33 s inside the noisy one.
      motion.roll = (steady || noisy) && t % 20_000 >= 12_000 && t % 20_000 < 13_000 ? 3.0 : 0;
      motion.yaw = 0.5;
      // A rotation by roll about X: W = cos(roll/2), X = sin(roll/2). A roll of 0 gives W 1 and X
      // 0.
      motion.quaternionW = Math.cos(motion.roll / 2);
      motion.quaternionX = Math.sin(motion.roll / 2);
      store.save(motion);
      detector.onMotion(motion);
      if (t % 1000 == 0) {
        GPS gps = new GPS();
        gps.timestamp = start + t;
        gps.latitude = 40.7128 + t / 1e7;
        gps.rawSpeed = 10;
        store.save(gps);
      }
    }
    detector.onTripEnd(start + 60_000);

    List<Event> events = store.query(Event.class, 0, Long.MAX_VALUE, -1);
    assertEquals(1, events.size());
    assertEquals(EventType.PhoneUse, events.get(0).eventType);
    // The single event must fall between 10 s and 15 s, which covers the steady stretch of 10–14
    // s.
    assertTrue(events.get(0).timestamp >= start + 10_000 && events.get(0).timestampEnd <= start + 15_000);
  }

  private void fix(long time, double latitude, float speed) {
    // Advances the shadow clock by 1 s per fix, so elapsed-realtime stamps keep growing even when
    // the fix times step by 10 s.
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setTime(time);
    location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
    location.setLatitude(latitude);
    location.setLongitude(-74.0060);
    location.setSpeed(speed);
    location.setAccuracy(5);
    shadowOf(locationManager).simulateLocation(location);
    SdkTestSupport.idle();
  }

  private void motion(int i) {
    // Sends one gyroscope event and one accelerometer event with the same values, stamped i×20 ms
    // past the current elapsed-realtime clock.
    for (int type : new int[] {Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ACCELEROMETER}) {
      SensorEvent event = SensorEventBuilder.newBuilder()
          .setSensor(sensorManager.getDefaultSensor(type))
          .setTimestamp(SystemClock.elapsedRealtimeNanos() + i * 20_000_000L)
          .setValues(new float[] {0.3f, 0.5f, 9.7f})
          .build();
      shadowOf(sensorManager).sendSensorEventToListeners(event);
    }
    SdkTestSupport.idle();
  }
}
