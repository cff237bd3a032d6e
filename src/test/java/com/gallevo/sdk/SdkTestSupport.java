/*
 * Gives the SDK tests one way to build an encoded SDK key, set the SDK up, run its loopers and
 * wipe its static state between tests. A test calls reset first. setup then stores a fresh
 * INSURANCE configuration, and idle follows any SDK call whose effects the test reads.
 * RecordingReceiver and TestNotificationProvider are the classes passed to Gallevo.setup. Because
 * the SDK receives a class, not an instance, the receiver keeps what it records in static lists
 * that the tests read.
 */
package com.gallevo.sdk;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.gallevo.sdk.core.AsyncExecutor;
import com.gallevo.sdk.core.BluetoothDeviceStore;
import com.gallevo.sdk.core.GallevoImpl;
import com.gallevo.sdk.core.GallevoSharedPreferences;
import com.gallevo.sdk.core.LocalBroadcaster;
import com.gallevo.sdk.core.SdkKey;
import com.gallevo.sdk.manager.AccidentSummaryUploader;
import com.gallevo.sdk.manager.TripManager;
import com.gallevo.sdk.receiver.IntentDispatcher;
import com.gallevo.sdk.services.PreferentialJobScheduler;
import com.microsoft.thrifty.protocol.BinaryProtocol;
import com.microsoft.thrifty.transport.BufferTransport;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The application's side for the SDK tests: an SDK key, a receiver and a notification provider
 * as the app has them, and a fresh SDK state for each test (Robolectric starts a new application
 * per test while the SDK's singletons live on).
 */
public final class SdkTestSupport {
  /**
   * GallevoUploadTest uses this too, because its queue must match the access key inside the SDK
   * key.
   */
  public static final String ACCESS_KEY = "AKIDGALLEVO";

  private SdkTestSupport() {
  }

  /**
   * Serializes an SdkKey with the Thrift binary protocol and returns it as Base64 without line
   * breaks, the form Gallevo.setup accepts. queueUrl is null in tests that send nothing.
   */
  public static String sdkKey(String queueUrl) throws Exception {
    SdkKey key = new SdkKey.Builder().key("key-1").accessKey(ACCESS_KEY).secretKey("secret")
        .regionName("us-east-1").queueUrl(queueUrl).build();
    try (BufferTransport buffer = new BufferTransport()) {
      key.write(new BinaryProtocol(buffer));
      // readByteArray takes every written byte out of the transport's buffer, which is used only
      // once.
      return Base64.encodeToString(buffer.b.readByteArray(), Base64.NO_WRAP);
    }
  }

  /** Sets the SDK up as GallevoLogic.initGallevo does, in INSURANCE mode. */
  public static GallevoOperationResult setup(Context context, String queueUrl) throws Exception {
    GallevoDriverAttributes attributes = new GallevoDriverAttributes();
    // GallevoSetupTest expects this alias back unchanged from the stored configuration.
    attributes.setAlias("Shift ID: 3, Vehicle ID: Van 9");
    attributes.setVehicleType(GallevoVehicleType.CAR);
    // driver-7 is the driver id that the tests expect in the stored configuration and in uploads.
    GallevoConfiguration configuration = new GallevoConfiguration(sdkKey(queueUrl), "driver-7");
    configuration.setDriverAttributes(attributes);
    configuration.setDriveDetectionMode(GallevoDriveDetectionMode.INSURANCE);
    List<GallevoOperationResult> results = new ArrayList<>();
    Gallevo.setup(context, configuration, RecordingReceiver.class, TestNotificationProvider.class,
        results::add);
    // idle runs the work that setup queued before the first result is returned to the test.
    idle();
    return results.get(0);
  }

  /** Runs what is due on the SDK thread, then on the main thread (the receiver). */
  public static void idle() {
    shadowOf(AsyncExecutor.getLooper()).idle();
    shadowOf(Looper.getMainLooper()).idle();
    // This second pass runs what the main-looper pass posted back to the SDK looper. Only tasks
    // already due run, so delayed ones need the looper's clock moved, as the mock accident test
    // does.
    shadowOf(AsyncExecutor.getLooper()).idle();
  }

  public static void reset() throws Exception {
    // Each singleton is nulled so its next getInstance builds it for the new application. The
    // names must match the SDK's private fields, or getDeclaredField throws NoSuchFieldException.
    setStatic(GallevoImpl.class, "current", null);
    setStatic(TripManager.class, "instance", null);
    setStatic(LocalBroadcaster.class, "instance", null);
    setStatic(BluetoothDeviceStore.class, "instance", null);
    setStatic(PreferentialJobScheduler.class, "instance", null);
    setStatic(AccidentSummaryUploader.class, "instance", null);
    // metricGenerators is a static list, so it is emptied in place instead of replaced.
    Field generators = IntentDispatcher.class.getDeclaredField("metricGenerators");
    generators.setAccessible(true);
    ((List<?>) generators.get(null)).clear();
    // The preferences singleton is kept: its prefs and insurancePeriod fields are cleared on the
    // existing object before GallevoSharedPreferences.reset runs.
    Field instanceField = GallevoSharedPreferences.class.getDeclaredField("instance");
    instanceField.setAccessible(true);
    Object prefs = instanceField.get(null);
    for (String name : new String[] {"prefs", "insurancePeriod"}) {
      Field field = GallevoSharedPreferences.class.getDeclaredField(name);
      field.setAccessible(true);
      field.set(prefs, null);
    }
    GallevoSharedPreferences.reset();
    // These lists are static, so without this each test would see the callbacks of earlier tests.
    RecordingReceiver.events.clear();
    RecordingReceiver.driveStarts.clear();
    RecordingReceiver.driveEnds.clear();
    RecordingReceiver.accidents.clear();
  }

  private static void setStatic(Class<?> type, String name, Object value) throws Exception {
    // Only for static fields: the null target passed to set is what makes the access static.
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    field.set(null, value);
  }

  public static Application app() {
    // Tests call this in field initializers, which run for each test instance and so get that
    // test's application.
    return RuntimeEnvironment.getApplication();
  }

  /** Records the callbacks as the app's GallevoSdkBroadcastReceiver receives them. */
  public static class RecordingReceiver extends GallevoBroadcastReceiver {
    /**
     * Tag strings in arrival order across all callbacks, so a test can check which callbacks came
     * and in what order.
     */
    public static final List<String> events = new ArrayList<>();
    public static final List<DriveStartInfo> driveStarts = new ArrayList<>();
    public static final List<EstimatedDriveInfo> driveEnds = new ArrayList<>();
    /**
     * onAccident and onPotentialAccident both add here, so the indexes follow arrival order.
     */
    public static final List<AccidentInfo> accidents = new ArrayList<>();

    @Override
    public void onDriveStart(Context context, DriveStartInfo driveStartInfo) {
      events.add("driveStart");
      driveStarts.add(driveStartInfo);
    }

    @Override
    public void onDriveEnd(Context context, EstimatedDriveInfo driveEndInfo) {
      events.add("driveEnd");
      driveEnds.add(driveEndInfo);
    }

    @Override
    public void onDriveAnalyzed(Context context, AnalyzedDriveInfo driveAnalyzedInfo) {
      events.add("driveAnalyzed");
    }

    @Override
    public void onDriveResume(Context context, DriveResumeInfo driveResumeInfo) {
      events.add("driveResume");
    }

    @Override
    public void onAccident(Context context, AccidentInfo accidentInfo) {
      events.add("accident");
      accidents.add(accidentInfo);
    }

    @Override
    public void onPotentialAccident(Context context, AccidentInfo accidentInfo) {
      events.add("potentialAccident");
      accidents.add(accidentInfo);
    }

    @Override
    public void onGallevoSettingsConfigChanged(Context context, boolean accidentEnabled,
                                               boolean driveEnabled) {
      events.add("settings");
    }
  }

  /** Notifications as the app's GallevoSdkNotificationProvider gives them (id 98). */
  public static class TestNotificationProvider implements GallevoNotificationProvider {
    @Override
    public GallevoNotificationContainer getMaybeInDriveNotificationContainer(Context context) {
      // Both drive notifications use id 98, so the in-drive one replaces the maybe-in-drive one in
      // the foreground.
      return new GallevoNotificationContainer(98, notification(context, "Detecting possible drive."));
    }

    @Override
    public GallevoNotificationContainer getInDriveNotificationContainer(Context context) {
      return new GallevoNotificationContainer(98, notification(context, "Drive started."));
    }

    @Override
    public GallevoNotificationContainer getWaitingForDriveNotificationContainer(Context context) {
      // Returns null, so the provider offers no notification while waiting for a drive.
      return null;
    }

    private static Notification notification(Context context, String text) {
      // The channel is created on every call, and creating an existing channel id again is
      // allowed. Notification.Builder needs the channel id from API 26 on.
      context.getSystemService(NotificationManager.class).createNotificationChannel(
          new NotificationChannel("Foreground", "Trip tracking", NotificationManager.IMPORTANCE_MIN));
      return new Notification.Builder(context, "Foreground")
          .setSmallIcon(android.R.drawable.ic_menu_mylocation)
          .setContentTitle("Gallevo")
          .setContentText(text)
          .build();
    }
  }
}
