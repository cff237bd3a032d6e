/*
 * Keeps the process's one running SDK instance in current and exposes the public operations as
 * static methods, most of them synchronized on the class. Setup validates the driver id and key,
 * stops any running instance, writes identity, receiver, provider, activation result and
 * configuration to the shared preferences, then starts a fresh instance. Being set up means a
 * stored configuration exists, and refreshServices starts an instance from it when none runs.
 * Operations needing a running instance report SDK_NOT_SETUP otherwise; drive work goes to the
 * TripManager singleton.
 */
package com.gallevo.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.gallevo.sdk.ActiveDriveInfo;
import com.gallevo.sdk.GallevoBroadcastReceiver;
import com.gallevo.sdk.GallevoConfiguration;
import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.GallevoErrorCode;
import com.gallevo.sdk.GallevoMockAccidentConfiguration;
import com.gallevo.sdk.GallevoNotificationProvider;
import com.gallevo.sdk.GallevoOperationCallback;
import com.gallevo.sdk.GallevoOperationResult;
import com.gallevo.sdk.GallevoSettings;
import com.gallevo.sdk.GallevoSettingsCallback;
import com.gallevo.sdk.GallevoState;
import com.gallevo.sdk.GallevoStateCallback;
import com.gallevo.sdk.LocationPoint;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.manager.CollisionEventHandler;
import com.gallevo.sdk.manager.JobQueue;
import com.gallevo.sdk.manager.TripManager;
import com.gallevo.sdk.services.PreferentialJobScheduler;
import com.gallevo.sdk.utilities.ActivationResult;
import com.gallevo.sdk.utilities.FileUtils;
import com.gallevo.sdk.utilities.Logger;
import com.gallevo.sdk.utilities.PermissionChecks;
import com.gallevo.sdk.utilities.ResultCode;
import com.gallevo.sdk.utilities.TimeUtils;
import com.microsoft.thrifty.protocol.BinaryProtocol;
import com.microsoft.thrifty.transport.BufferTransport;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The running SDK. Setup stores the configuration, the application's receiver and notification
 * provider, activates the SDK key and starts the managers; the SDK then runs in every process
 * until teardown clears it. The application's receiver is registered for the SDK's callback
 * actions while the SDK runs.
 */
public class GallevoImpl {
  private static final String TAG = "GallevoImpl";
  /**
   * The eleven actions the application's receiver is registered for; an action missing here never
   * reaches that receiver through this registration.
   */
  private static final String[] CALLBACK_ACTIONS = {
      "com.gallevo.sdk.drive_start", "com.gallevo.sdk.drive_end", "com.gallevo.sdk.drive_analyzed",
      "com.gallevo.sdk.drive_resume", "com.gallevo.sdk.accident", "com.gallevo.sdk.settings",
      "com.gallevo.sdk.mock_drive_start", "com.gallevo.sdk.mock_potential_accident",
      "com.gallevo.sdk.mock_accident", "com.gallevo.sdk.mock_drive_end",
      "com.gallevo.sdk.mock_drive_analyzed"};

  public static final Object beaconLock = new Object();
  public static final Object vehicleLock = new Object();

  /**
   * Null while the SDK is not running in this process; it is set by start and cleared by stop,
   * both reached only from synchronized static methods, so reads go through the class lock.
   */
  private static GallevoImpl current;

  /**
   * Stored as the application context, so an activity passed in is not held for the instance's
   * lifetime.
   */
  private final Context context;
  private final GallevoSharedPreferences store;
  private final JobQueue jobQueue;
  private BroadcastReceiver appReceiver;
  /**
   * True from start until stop; stop also drops the instance, so a false value is seen only
   * through a kept reference.
   */
  private boolean running;

  protected GallevoImpl(Context context) {
    this.context = context.getApplicationContext();
    this.store = GallevoSharedPreferences.getInstance(this.context);
    this.jobQueue = new JobQueue(this.context);
  }

  // ---- static entry points of Gallevo and GallevoInsurance ----

  /** Starts the SDK in this process if it is set up and not running yet. */
  public static synchronized void refreshServices(Context context) {
    // Idempotent: with an instance already running, or nothing stored, it does nothing.
    if (current == null && isSetup(context)) {
      start(context.getApplicationContext());
    }
  }

  public static boolean isSetup(Context context) {
    // Set up means a configuration is stored; setup writes it and teardown stores null.
    return GallevoSharedPreferences.getInstance(context).getGallevoConfiguration() != null;
  }

  public static synchronized GallevoImpl getCurrentImpl() {
    return current;
  }

  /** The running SDK, started if it is set up; null when it is not set up. */
  public static synchronized GallevoImpl getInstance(Context context) {
    // A null context skips the start attempt, so this then behaves like getCurrentImpl.
    if (context != null) {
      refreshServices(context);
    }
    return current;
  }

  public static synchronized void setup(Context context, GallevoConfiguration configuration,
                                        Class<? extends GallevoBroadcastReceiver> receiverClass,
                                        Class<? extends GallevoNotificationProvider> providerClass,
                                        GallevoOperationCallback callback) {
    // Checks come before any change: a bad driver id or key returns here and leaves a running
    // instance and the stored state untouched.
    if (configuration == null || !FileUtils.isValidInput(configuration.getDriverId())) {
      complete(callback, GallevoOperationResult.createError(GallevoErrorCode.INVALID_DRIVER_ID,
          "The driver id must have 1 to 256 characters."));
      return;
    }
    // A key that parses without a key value is treated like no key; activate returning null, on an
    // encoding failure, is reported as the same INVALID_SDK_KEY.
    SdkKey sdkKey = configuration.getSdkKey() == null ? null
        : SdkUtils.parseSdkKey(configuration.getSdkKey());
    byte[] sdkConfig = sdkKey == null || sdkKey.key == null ? null
        : activate(configuration.getSdkKey());
    if (sdkConfig == null) {
      complete(callback, GallevoOperationResult.createError(GallevoErrorCode.INVALID_SDK_KEY,
          "The SDK key is not valid."));
      return;
    }
    // Stopping first ends its trip, cancels its jobs and unregisters its receiver; otherwise the
    // old receiver would stay registered next to the one start adds.
    if (current != null) {
      current.stop();
    }
    GallevoSharedPreferences store = GallevoSharedPreferences.getInstance(context);
    store.setDriverId(configuration.getDriverId());
    store.setLastSavedDriverKey(configuration.getSdkKey());
    store.setAppIntentService(receiverClass);
    store.setNotificationProviderClass(providerClass);
    // Records a successful activation that carries the encoded SDK config bytes.
    store.onAuthenticated(new ActivationResult(true, ResultCode.OK, sdkConfig));
    // Storing the configuration is what makes isSetup true from here on.
    store.setGallevoConfiguration(configuration);
    // Teardown sets this back to false.
    store.setSdkSetupExternally(true);
    start(context);
    Logger.log(TAG, "setup", "Set up for driver %s", configuration.getDriverId());
    complete(callback, GallevoOperationResult.createSuccess());
  }

  public static synchronized void teardown(Context context, GallevoOperationCallback callback) {
    if (!isSetup(context)) {
      complete(callback, GallevoOperationResult.createError(GallevoErrorCode.SDK_NOT_SETUP,
          "Cannot call teardown before setup."));
      return;
    }
    // Starts the instance if the SDK is set up but not yet running in this process, so current is
    // non-null for the stop below.
    refreshServices(context);
    current.stop();
    // Scheduled jobs are cancelled in addition to the queued jobs that stop cancelled.
    PreferentialJobScheduler.getInstance(context).cancelAll();
    GallevoSharedPreferences store = GallevoSharedPreferences.getInstance(context);
    // With the configuration null, isSetup and refreshServices treat the SDK as not set up.
    store.setGallevoConfiguration(null);
    store.setAppIntentService(null);
    store.setNotificationProviderClass(null);
    store.setInsurancePeriod(null);
    store.setTrackingId(null);
    store.setSessionId(null);
    store.setDriverId(null);
    store.setBinarySdkConfig(null);
    store.setSdkSetupExternally(false);
    Logger.log(TAG, "teardown", "Torn down");
    complete(callback, GallevoOperationResult.createSuccess());
  }

  public static synchronized void wipeData(Context context, GallevoOperationCallback callback) {
    if (isSetup(context)) {
      // Teardown gets a null callback so only this method's callback reports; the preferences and
      // stored data are cleared even when the SDK was never set up.
      teardown(context, null);
    }
    GallevoSharedPreferences.getInstance(context).clear();
    BluetoothDeviceStore.getInstance().clear();
    complete(callback, GallevoOperationResult.createSuccess());
  }

  public static ActiveDriveInfo getActiveDriveInfo(Context context) {
    // Needs no setup; the trip's timestamp is passed both as text and as a number, and no trip
    // gives null.
    Trip trip = TripManager.getInstance().getTrip();
    return trip == null ? null : new ActiveDriveInfo(String.valueOf(trip.timestamp),
        trip.timestamp, trip.trackingId, trip.insurancePeriod);
  }

  public static void getSettings(Context context, GallevoSettingsCallback callback) {
    // Reports the location and activity permissions directly; this works without setup.
    callback.onComplete(new GallevoSettings(PermissionChecks.isLocationGranted(context),
        PermissionChecks.hasActivityPermission(context)));
  }

  public static void getGallevoState(Context context, GallevoStateCallback callback) {
    GallevoSharedPreferences store = GallevoSharedPreferences.getInstance(context);
    InsurancePeriod period = store.getInsurancePeriod();
    // A missing insurance period is reported as 0, and an ongoing trip as true.
    callback.onComplete(new GallevoState(store.getDriverDetectionMode(),
        period == null ? 0 : period.value, TripManager.getInstance().getTrip() != null));
  }

  public static synchronized void setDriveDetectionMode(Context context,
                                                        GallevoDriveDetectionMode mode,
                                                        GallevoOperationCallback callback) {
    if (current == null) {
      complete(callback, notSetUp("setDriveDetectionMode"));
      return;
    }
    // The stored configuration is changed and stored back, then applied so monitoring starts or
    // stops right away.
    GallevoConfiguration configuration = current.store.getGallevoConfiguration();
    configuration.setDriveDetectionMode(mode);
    current.store.setGallevoConfiguration(configuration);
    current.applyDetectionMode();
    complete(callback, GallevoOperationResult.createSuccess());
  }

  public static synchronized void startDrive(Context context, String tag,
                                             GallevoOperationCallback callback) {
    if (current == null) {
      complete(callback, notSetUp("startDrive"));
      return;
    }
    // Appends the tag to the stored JSON array, e.g. ["a"] with tag "b" becomes ["a","b"]; a null
    // tag leaves the stored tags alone.
    if (tag != null) {
      List<String> tags = current.getPendingTags(current.store.getStoredPendingTags());
      tags.add(tag);
      current.store.setStoredPendingTags(new JSONArray(tags).toString());
    }
    TripManager.getInstance().startManualTrip(context);
    complete(callback, GallevoOperationResult.createSuccess());
  }

  public static synchronized void stopManualDrive(Context context,
                                                  GallevoOperationCallback callback) {
    if (current == null) {
      complete(callback, notSetUp("stopManualDrive"));
      return;
    }
    TripManager.getInstance().endTrip(context);
    complete(callback, GallevoOperationResult.createSuccess());
  }

  public static GallevoOperationResult startSession(Context context, String tag) {
    // Needs no setup; a null tag gets a random UUID as the session id.
    GallevoSharedPreferences.getInstance(context)
        .setSessionId(tag != null ? tag : UUID.randomUUID().toString());
    return GallevoOperationResult.createSuccess();
  }

  public static GallevoOperationResult stopSession(Context context) {
    GallevoSharedPreferences.getInstance(context).setSessionId(null);
    return GallevoOperationResult.createSuccess();
  }

  public static synchronized GallevoOperationResult sendDebugReport(Context context) {
    if (current == null) {
      return notSetUp("sendDebugReport");
    }
    // Queues an upload on the running instance's job queue; the result is returned rather than
    // passed to a callback.
    UploadScheduler.scheduleUpload(context, current.jobQueue);
    return GallevoOperationResult.createSuccess();
  }

  /**
   * Sends a mock accident through the collision handling to the application's receiver. The
   * potential accident callback goes first when the application takes multiple callbacks.
   */
  public static synchronized void triggerMockAccident(Context context,
                                                      GallevoMockAccidentConfiguration configuration,
                                                      GallevoOperationCallback callback) {
    if (current == null) {
      complete(callback, notSetUp("triggerMockAccident"));
      return;
    }
    TripManager tripManager = TripManager.getInstance();
    Trip trip = tripManager.getTrip();
    GPS gps = tripManager.getLastGps();
    // Without a trip, the accident's drive time is now, and without a last GPS fix the location is
    // 0,0.
    long now = TimeUtils.now();
    new CollisionEventHandler(current.getDataStore(), current.jobQueue, current.context)
        .handleMockAccident(configuration, trip == null ? now : trip.timestamp,
            gps == null ? new LocationPoint(0, 0) : new LocationPoint(gps.latitude, gps.longitude),
            now, current.store.getGallevoConfiguration().getImplementsMultipleAccidentCallbacks());
    complete(callback, GallevoOperationResult.createSuccess());
  }

  /**
   * Period 1 detects drives automatically; periods 2 and 3 start a drive with the tracking id at
   * once. A drive of the previous period ends first.
   */
  public static synchronized void startInsurancePeriod(Context context, InsurancePeriod period,
                                                       String trackingId,
                                                       GallevoOperationCallback callback) {
    if (current == null) {
      // The error names the period, e.g. startDriveWithPeriod2.
      complete(callback, notSetUp("startDriveWithPeriod" + period.value));
      return;
    }
    if (current.store.getGallevoConfiguration().getGallevoDriveDetectionMode()
        != GallevoDriveDetectionMode.INSURANCE) {
      complete(callback, GallevoOperationResult.createError(
          GallevoErrorCode.INSURANCE_PERIOD_NOT_ENABLED,
          "Insurance periods need the INSURANCE drive detection mode."));
      return;
    }
    // Only periods 2 and 3 need a tracking id; for Period1 it may be null and is stored as given.
    if (period != InsurancePeriod.Period1 && !FileUtils.isValidInput(trackingId)) {
      complete(callback, GallevoOperationResult.createError(GallevoErrorCode.INVALID_TRACKING_ID,
          "The tracking id must have 1 to 256 characters."));
      return;
    }
    TripManager tripManager = TripManager.getInstance();
    // The running drive is ended while the old period and tracking id are still stored; the new
    // values are written only afterwards.
    tripManager.endTrip(context);
    current.store.setInsurancePeriod(period);
    current.store.setTrackingId(trackingId);
    // applyDetectionMode starts monitoring only under AUTO_ON and otherwise stops it when no trip
    // remains.
    if (period == InsurancePeriod.Period1) {
      current.applyDetectionMode();
    } else {
      tripManager.startManualTrip(context);
    }
    complete(callback, GallevoOperationResult.createSuccess());
  }

  public static synchronized void stopInsurancePeriod(Context context,
                                                      GallevoOperationCallback callback) {
    if (current == null) {
      complete(callback, notSetUp("stopPeriod"));
      return;
    }
    // Here the period and tracking id are cleared before the drive ends, the reverse of
    // startInsurancePeriod's order.
    current.store.setInsurancePeriod(null);
    current.store.setTrackingId(null);
    TripManager.getInstance().endTrip(context);
    complete(callback, GallevoOperationResult.createSuccess());
  }

  // ---- the running instance ----

  public Context getContext() {
    return context;
  }

  public GallevoSharedPreferences getStore() {
    return store;
  }

  /**
   * Same object as getStore.
   */
  public GallevoSharedPreferences getSettings() {
    return store;
  }

  public JobQueue getJobQueue() {
    return jobQueue;
  }

  public BluetoothDeviceStore getDataStore() {
    // The process-wide store, not one owned by this instance.
    return BluetoothDeviceStore.getInstance();
  }

  /** The tags stored as a JSON array, as a list. */
  public List<String> getPendingTags(String storedTags) {
    // Returns a new mutable list, which startDrive adds to; null gives an empty list, and
    // unreadable JSON is logged, keeping any entries read before the error.
    List<String> tags = new ArrayList<>();
    if (storedTags != null) {
      try {
        JSONArray array = new JSONArray(storedTags);
        for (int i = 0; i < array.length(); i++) {
          tags.add(array.getString(i));
        }
      } catch (JSONException e) {
        Logger.log(TAG, "getPendingTags", e, "Unreadable pending tags");
      }
    }
    return tags;
  }

  public VehicleTracker getVehicleTracker() {
    return TripManager.getInstance().getTracker();
  }

  public TripManager getTripManager() {
    return TripManager.getInstance();
  }

  public boolean isRunning() {
    return running;
  }

  /** Whether drives are detected automatically in the mode in force. */
  public boolean isDetectionEnabled() {
    return store.getDriverDetectionMode() == GallevoDriveDetectionMode.AUTO_ON;
  }

  /** Whether drive detection is on or a drive is being followed. */
  public boolean hasActiveDrive() {
    return isDetectionEnabled() || getVehicleTracker() != null;
  }

  public void startMonitoring(Context context, int calledFrom) {
    TripManager.getInstance().startMonitoring(context);
  }

  public void dispatchEvent(int calledFrom, DriveState driveState, GPS gps,
                            DetectionEvent detectionEvent) {
    // Detections are dropped unless the mode is AUTO_ON; the event's toString names its source in
    // the log.
    if (!isDetectionEnabled()) {
      Logger.log(TAG, "dispatchEvent", "Drive detection is off, ignoring %s", detectionEvent);
      return;
    }
    TripManager.getInstance().onDetection(context, calledFrom, driveState, gps, detectionEvent);
  }

  private void applyDetectionMode() {
    TripManager tripManager = TripManager.getInstance();
    // With detection off, monitoring stops only when no trip is in progress, so an ongoing drive
    // keeps being monitored.
    if (isDetectionEnabled()) {
      tripManager.startMonitoring(context);
    } else if (tripManager.getTrip() == null) {
      tripManager.stopMonitoring();
    }
  }

  private static void start(Context context) {
    // Replaces current with a fresh instance; its receiver is registered here, and the service
    // startup is posted to AsyncExecutor with the application context.
    current = new GallevoImpl(context);
    current.running = true;
    current.registerAppReceiver();
    AsyncExecutor.post(context, new StartServicesTask(current.context));
  }

  private void stop() {
    running = false;
    // The trip ends before monitoring stops; queued jobs are cancelled and the receiver
    // unregistered, and clearing current makes later operations report SDK_NOT_SETUP until the
    // next start.
    TripManager.getInstance().endTrip(context);
    TripManager.getInstance().stopMonitoring();
    jobQueue.cancelAll();
    if (appReceiver != null) {
      context.unregisterReceiver(appReceiver);
      appReceiver = null;
    }
    current = null;
  }

  private void registerAppReceiver() {
    // No stored receiver class means no registration, and stop then has nothing to unregister.
    Class<? extends GallevoBroadcastReceiver> receiverClass = store.getAppIntentService();
    if (receiverClass == null) {
      return;
    }
    try {
      // Needs a public no-argument constructor; if creation fails, the failure is logged and
      // appReceiver stays null.
      appReceiver = receiverClass.newInstance();
    } catch (InstantiationException | IllegalAccessException e) {
      Logger.logException(TAG, "registerAppReceiver", e, "Cannot create " + receiverClass);
      return;
    }
    IntentFilter filter = new IntentFilter();
    for (String action : CALLBACK_ACTIONS) {
      filter.addAction(action);
    }
    // From TIRAMISU the export flag is passed; RECEIVER_NOT_EXPORTED limits the receiver to
    // broadcasts from this app.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      context.registerReceiver(appReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      context.registerReceiver(appReceiver, filter);
    }
  }

  /**
   * Activates the key on the device: the SDK config is derived from the key and stored in its
   * binary form. Null if it cannot be encoded.
   */
  private static byte[] activate(String sdkKey) {
    SdkConfig config = new SdkConfig.Builder()
        .sdkKey(sdkKey)
        .version(3)
        .logConfig(new LogConfig.Builder().logLevel(LogLevel.Info).build())
        .build();
    // The config is written with Thrift's binary protocol into an in-memory buffer, and its bytes
    // are read out before the buffer closes.
    try (BufferTransport buffer = new BufferTransport()) {
      config.write(new BinaryProtocol(buffer));
      return buffer.b.readByteArray();
    } catch (IOException e) {
      Logger.logException(TAG, "activate", e, "Cannot encode the SDK config");
      return null;
    }
  }

  private static GallevoOperationResult notSetUp(String operation) {
    return GallevoOperationResult.createError(GallevoErrorCode.SDK_NOT_SETUP,
        "Cannot call " + operation + " before setup.");
  }

  private static void complete(GallevoOperationCallback callback, GallevoOperationResult result) {
    // Every result is logged, even with no callback; the callback runs on the caller's thread,
    // inside the class lock when called from a synchronized method.
    FileUtils.logOperationResult(result);
    if (callback != null) {
      callback.onCompletion(result);
    }
  }
}
