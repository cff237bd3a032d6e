/*
 * One process-wide instance owns the drive state and guards every entry point with its own lock,
 * so location, sensor, detection and geofence calls never change trip, tracker or lastGps at the
 * same time. A detection creates the VehicleTracker and starts the trip service. startTrip then
 * builds a Trip and fresh detectors, and onLocation and onMotion store samples and feed those
 * detectors. endTrip saves the Trip, sends the drive end and drops the tracker. Listeners run on
 * the AsyncExecutor looper and re-enter the same lock.
 */
package com.gallevo.sdk.manager;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.gallevo.sdk.DriveStartInfo;
import com.gallevo.sdk.LocationPoint;
import com.gallevo.sdk.core.AsyncExecutor;
import com.gallevo.sdk.core.BluetoothDeviceStore;
import com.gallevo.sdk.core.DetectionEvent;
import com.gallevo.sdk.core.DetectionSource;
import com.gallevo.sdk.core.DriveState;
import com.gallevo.sdk.core.GallevoImpl;
import com.gallevo.sdk.core.GallevoSharedPreferences;
import com.gallevo.sdk.core.HardBrakeDetector;
import com.gallevo.sdk.core.InsurancePeriod;
import com.gallevo.sdk.core.MotionDetectorBase;
import com.gallevo.sdk.core.PhoneUseDetector;
import com.gallevo.sdk.core.VehicleTracker;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.manager.dataprovider.GeofenceTransitionType;
import com.gallevo.sdk.receiver.IntentDispatcher;
import com.gallevo.sdk.services.ServiceStarter;
import com.gallevo.sdk.utilities.FileUtils;
import com.gallevo.sdk.utilities.GeoUtils;
import com.gallevo.sdk.utilities.Logger;
import com.gallevo.sdk.utilities.PermissionChecks;
import com.gallevo.sdk.utilities.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Records drives. While monitoring it reads location fixes and motion sensors on the SDK thread.
 * A detection (Bluetooth, geofence, activity) or a fix at driving speed opens a drive; fixes and
 * motion samples are stored with it and fed to the event detectors. An automatic drive ends after
 * three minutes of fixes below walking speed; a manual drive (insurance periods 2 and 3, or
 * startDrive) ends only when it is stopped.
 */
public class TripManager implements GeofenceDetector {
  private static final String TAG = "TripManager";
  /**
   * Raw speed in m/s at or above which a fix, with no drive open and detection enabled, starts a
   * drive.
   */
  static final double START_SPEED_MPS = 6.7;
  /**
   * Only fixes faster than this refresh lastMovingTimestamp; fixes at or below it count as
   * stopped.
   */
  static final double STOP_SPEED_MPS = 1.0;
  static final long STOP_DURATION_MILLIS = 3 * 60 * 1000;
  /**
   * Fixes less accurate than this are dropped before anything else sees them, including the speed
   * check that starts drives.
   */
  static final double MAX_HORIZONTAL_ACCURACY = 65;

  private static TripManager instance;

  /**
   * Application context, replaced by each entry point that receives one; stopMonitoring and
   * onLocation use whichever was stored last.
   */
  private Context context;
  /**
   * Set from the first detection until endTrip; its detection time, when positive, becomes the
   * drive id.
   */
  private VehicleTracker tracker;
  private Trip trip;
  private boolean manualTrip;
  /**
   * Latest accepted fix, kept even with no drive open so a later detection can start the drive
   * from it.
   */
  private GPS lastGps;
  private long lastMovingTimestamp;
  private GPS lastBreachLocation;
  private GeofenceTransitionType lastTransition;
  /**
   * Event detectors of the current drive, rebuilt in startTrip and emptied in endTrip.
   */
  private final List<MotionDetectorBase> detectors = new ArrayList<>();
  /**
   * Last gyroscope reading, copied into each accelerometer sample; zeros until the first gyroscope
   * event.
   */
  private final float[] gyroscope = new float[3];
  private boolean monitoring;

  private final LocationListener locationListener = new LocationListener() {
    @Override
    public void onLocationChanged(Location location) {
      onLocation(FileUtils.toGps(location));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
  };

  /**
   * Only accelerometer events produce Motion samples; gyroscope events just update the cached
   * rates.
   */
  private final SensorEventListener sensorListener = new SensorEventListener() {
    @Override
    public void onSensorChanged(SensorEvent event) {
      if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
        System.arraycopy(event.values, 0, gyroscope, 0, 3);
      } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
        onMotion(toMotion(event));
      }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
  };

  public static synchronized TripManager getInstance() {
    if (instance == null) {
      instance = new TripManager();
    }
    return instance;
  }

  /** Starts reading location (with the location permission) and motion sensors. */
  public synchronized void startMonitoring(Context context) {
    // The context is stored before the early return, so a repeated call still refreshes it.
    this.context = context.getApplicationContext();
    if (monitoring) {
      return;
    }
    monitoring = true;
    Handler handler = new Handler(AsyncExecutor.getLooper());
    LocationManager locationManager =
        (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    // Without fine location permission no GPS fixes arrive from here, so fixes then come only
    // through onGeofenceBreach; motion sensors are registered either way.
    if (locationManager != null
        && PermissionChecks.hasPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION)) {
      // GPS provider, at most one fix per 1000 ms, with no minimum distance.
      locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0,
          locationListener, AsyncExecutor.getLooper());
    }
    SensorManager sensorManager =
        (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
    if (sensorManager != null) {
      for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE}) {
        Sensor sensor = sensorManager.getDefaultSensor(type);
        if (sensor != null) {
          sensorManager.registerListener(sensorListener, sensor,
              SensorManager.SENSOR_DELAY_GAME, handler);
        }
      }
    }
    Logger.log(TAG, "startMonitoring", "Monitoring drives");
  }

  public synchronized void stopMonitoring() {
    // A repeated call returns at once, so listeners are removed only once.
    if (!monitoring) {
      return;
    }
    monitoring = false;
    LocationManager locationManager =
        (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    if (locationManager != null) {
      locationManager.removeUpdates(locationListener);
    }
    SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    if (sensorManager != null) {
      sensorManager.unregisterListener(sensorListener);
    }
    Logger.log(TAG, "stopMonitoring", "Stopped monitoring drives");
  }

  /**
   * A possible drive: the vehicle tracker starts tagging and the trip service goes foreground;
   * IN_DRIVE opens the drive at once, MAYBE_IN_DRIVE waits for driving speed.
   */
  public synchronized void onDetection(Context context, int calledFrom, DriveState state, GPS gps,
                                       DetectionEvent event) {
    this.context = context.getApplicationContext();
    Logger.log(TAG, "onDetection", "%s detected by %s", state, event);
    // Only the first detection of a possible drive creates the tracker, starts tagging and starts
    // the trip service.
    if (tracker == null) {
      tracker = new VehicleTracker(this.context);
      tracker.getManagerContainer().getVehicleTagger().startTagging();
      ServiceStarter.start(this.context, calledFrom);
    }
    startMonitoring(this.context);
    // A drive opens only for IN_DRIVE with none already open, so a detection during a drive does
    // not restart it.
    if (state == DriveState.IN_DRIVE && trip == null) {
      startTrip(gps, event.getSource() == DetectionSource.Manual);
    }
  }

  public synchronized void startManualTrip(Context context) {
    // Passes through onDetection with the last fix, so a manual start also creates the tracker and
    // service when needed.
    onDetection(context, 2, DriveState.IN_DRIVE, lastGps, new DetectionEvent(DetectionSource.Manual));
  }

  private void startTrip(GPS gps, boolean manual) {
    GallevoSharedPreferences prefs = GallevoSharedPreferences.getInstance(context);
    long now = TimeUtils.now();
    trip = new Trip();
    // Drive id is the tracker's detection time when positive, else the fix time for automatic
    // starts, else now; a manual start uses now even with a fix.
    trip.timestamp = tracker != null && tracker.getDetectionTime() > 0
        ? tracker.getDetectionTime() : gps != null && !manual ? gps.timestamp : now;
    trip.driverId = prefs.getDriverId();
    trip.trackingId = prefs.getTrackingId();
    InsurancePeriod period = prefs.getInsurancePeriod();
    trip.insurancePeriod = period == null ? 0 : period.value;
    // Periods 2 and 3 make any drive manual, even one started by speed.
    manualTrip = manual || trip.insurancePeriod == 2 || trip.insurancePeriod == 3;
    // Seeds the stop timer so the three-minute rule counts from the start fix, not from zero.
    lastMovingTimestamp = gps != null ? gps.timestamp : now;
    detectors.clear();
    BluetoothDeviceStore store = BluetoothDeviceStore.getInstance();
    detectors.add(new HardBrakeDetector(store, 30000, false));
    detectors.add(new PhoneUseDetector(trip.timestamp, store, false));
    // Set here and cleared in endTrip after the Trip is saved.
    prefs.setPartialTripExists(true);

    DriveStartInfo info = new DriveStartInfo();
    info.driveId = String.valueOf(trip.timestamp);
    info.startTimestamp = trip.timestamp;
    info.startLocation = gps == null ? null : new LocationPoint(gps.latitude, gps.longitude);
    info.trackingId = trip.trackingId;
    info.insurancePeriod = trip.insurancePeriod;
    Logger.log(TAG, "startTrip", "Drive %s started", info.driveId);
    IntentDispatcher.sendDriveStart(context, info);
  }

  /** Ends the drive in progress, if any, and lets the trip service stop. */
  public synchronized void endTrip(Context context) {
    this.context = context.getApplicationContext();
    if (trip != null) {
      // Automatic drives end at the last accepted fix's time; after a low-speed stop that is the
      // fix that triggered it. Manual drives, and drives with no fix, end at the current time.
      long end = manualTrip || lastGps == null ? TimeUtils.now() : lastGps.timestamp;
      for (MotionDetectorBase detector : detectors) {
        // Each detector gets a final timer tick and then the trip end, both at the same time,
        // before it is discarded.
        detector.onTimer(end);
        detector.onTripEnd(end);
      }
      detectors.clear();
      trip.endTimestamp = end;
      if (tracker != null) {
        // Tags are added before save so they are stored with the Trip.
        trip.tags.addAll(tracker.getManagerContainer().getVehicleTagger().getTagsForDrive());
      }
      BluetoothDeviceStore.getInstance().save(trip);
      GallevoSharedPreferences.getInstance(this.context).setPartialTripExists(false);
      Logger.log(TAG, "endTrip", "Drive %d ended after %.0f m", trip.timestamp, trip.distanceMeters);
      IntentDispatcher.sendDriveEnd(this.context, trip.timestamp, trip.driverId);
      trip = null;
    }
    // This runs even with no drive open, so ending a possible drive that never opened still stops
    // tagging and the trip service.
    if (tracker != null) {
      tracker.getManagerContainer().getVehicleTagger().stopTagging();
      tracker = null;
      ServiceStarter.stop(this.context);
    }
    GallevoImpl impl = GallevoImpl.getInstance(this.context);
    // Monitoring continues after a drive only while automatic detection is enabled.
    if (impl == null || !impl.isDetectionEnabled()) {
      stopMonitoring();
    }
  }

  synchronized void onLocation(GPS gps) {
    // Inaccurate fixes are neither stored nor kept as lastGps.
    if (gps.horizontalAccuracy > MAX_HORIZONTAL_ACCURACY) {
      return;
    }
    TimeUtils.recordTimestamp(gps.timestamp);
    GPS previous = lastGps;
    lastGps = gps;
    // With no drive open, a fix only updates lastGps and may start a drive by speed; it is not
    // stored.
    if (trip == null) {
      GallevoImpl impl = GallevoImpl.getInstance(context);
      if (gps.rawSpeed >= START_SPEED_MPS && impl != null && impl.isDetectionEnabled()) {
        onDetection(context, 1, DriveState.IN_DRIVE, gps, new DetectionEvent(DetectionSource.Speed));
      }
      return;
    }
    BluetoothDeviceStore.getInstance().save(gps);
    // Distance is added only between two fixes inside the drive; the first fix, or one after a fix
    // older than the drive start, adds nothing.
    if (previous != null && previous.timestamp >= trip.timestamp) {
      trip.distanceMeters +=
          GeoUtils.distance(previous.latitude, previous.longitude, gps.latitude, gps.longitude);
    }
    for (MotionDetectorBase detector : detectors) {
      detector.onGps(gps);
    }
    // Example: last moving fix at 0 ms, then slow fixes every second; the slow fix at 180000 ms
    // ends an automatic drive, and the one at 179000 ms does not.
    if (gps.rawSpeed > STOP_SPEED_MPS) {
      lastMovingTimestamp = gps.timestamp;
    } else if (!manualTrip && gps.timestamp - lastMovingTimestamp >= STOP_DURATION_MILLIS) {
      // endTrip takes the same lock already held here, which Java allows because monitors are
      // reentrant.
      endTrip(context);
    }
  }

  synchronized void onMotion(Motion motion) {
    // Motion before a drive opens is dropped, not buffered.
    if (trip == null) {
      return;
    }
    BluetoothDeviceStore.getInstance().save(motion);
    for (MotionDetectorBase detector : detectors) {
      detector.onMotion(motion);
    }
  }

  /** An activity passed on to the trip: IN_VEHICLE confirms a possible drive. */
  public synchronized void onActivity(Context context, RecognizedActivity activity) {
    // IN_VEHICLE opens a drive only after a detection has created the tracker and while no drive
    // is open; other activities are ignored here.
    if (tracker != null && trip == null && "IN_VEHICLE".equals(activity.getActivity())) {
      onDetection(context, 1, DriveState.IN_DRIVE, lastGps,
          new DetectionEvent(DetectionSource.ActivityInVehicle));
    }
  }

  private Motion toMotion(SensorEvent event) {
    Motion motion = new Motion();
    // SensorEvent timestamps are in nanoseconds; dividing by 1000000 gives milliseconds, so
    // 5000000000 ns becomes 5000 ms.
    motion.timestamp = TimeUtils.fromElapsed(event.timestamp / 1000000);
    motion.accelerationX = event.values[0];
    motion.accelerationY = event.values[1];
    motion.accelerationZ = event.values[2];
    motion.gyroscopeX = gyroscope[0];
    motion.gyroscopeY = gyroscope[1];
    motion.gyroscopeZ = gyroscope[2];
    // Roll and pitch come from the gravity direction in the accelerometer reading, and yaw stays
    // zero. A flat device reading (0, 0, 9.81) gives roll 0 and pitch 0.
    motion.roll = Math.atan2(motion.accelerationY, motion.accelerationZ);
    motion.pitch = Math.atan2(-motion.accelerationX, Math.hypot(motion.accelerationY,
        motion.accelerationZ));
    double cr = Math.cos(motion.roll / 2);
    double sr = Math.sin(motion.roll / 2);
    double cp = Math.cos(motion.pitch / 2);
    double sp = Math.sin(motion.pitch / 2);
    // Standard roll-pitch-yaw quaternion with the yaw cosine taken as 1 and its sine as 0; roll
    // and pitch of 0 give (1, 0, 0, 0).
    motion.quaternionW = cr * cp;
    motion.quaternionX = sr * cp;
    motion.quaternionY = cr * sp;
    motion.quaternionZ = -sr * sp;
    return motion;
  }

  public synchronized VehicleTracker getTracker() {
    return tracker;
  }

  public synchronized Trip getTrip() {
    return trip;
  }

  public synchronized GPS getLastGps() {
    return lastGps;
  }

  public void onTripServiceStopped(Service service) {
    Logger.log(TAG, "onTripServiceStopped", "Trip service stopped");
  }

  @Override
  public synchronized void onGeofenceBreach(Context context, GPS gps,
                                            GeofenceTransitionType transitionType) {
    this.context = context.getApplicationContext();
    // The transition is recorded first, then the fix takes the normal fix path, so a breach fix at
    // driving speed can open a drive.
    lastTransition = transitionType;
    onLocation(gps);
  }

  @Override
  public synchronized void markTransition(Context context, GeofenceTransitionType transitionType,
                                          boolean breached) {
    // A transition reported as not breached clears the recorded one.
    lastTransition = breached ? transitionType : null;
  }

  @Override
  public synchronized void saveBreachLocation(Context context, GPS gps) {
    lastBreachLocation = gps;
  }
}
