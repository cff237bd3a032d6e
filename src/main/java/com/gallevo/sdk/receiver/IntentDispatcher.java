/*
 * Outgoing callbacks are broadcasts with fixed action strings and a data extra. They reach the
 * application's package only when an app intent service is configured. Handled callbacks come back
 * through dispatch, which rewrites an accident callback into a latency event and passes it to each
 * registered metric generator whose event names include its action. Activities go either to a
 * local broadcast or straight to TripManager. A metric generator receives events only after
 * initialize has run.
 */
package com.gallevo.sdk.receiver;

import android.content.Context;
import android.content.Intent;

import com.gallevo.sdk.AccidentInfo;
import com.gallevo.sdk.DriveStartInfo;
import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.core.AccidentCallbackType;
import com.gallevo.sdk.core.CollisionCallbackLatencyMetricGenerator;
import com.gallevo.sdk.core.GallevoSharedPreferences;
import com.gallevo.sdk.core.IntentMetricGenerator;
import com.gallevo.sdk.core.LocalBroadcaster;
import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.manager.TripManager;
import com.gallevo.sdk.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the SDK's callbacks to the application's GallevoBroadcastReceiver, and takes back the
 * callbacks the application has handled to feed the metric generators.
 */
public final class IntentDispatcher {
  /**
   * Shared across threads: written under the class lock in initialize and copied under it in
   * dispatch.
   */
  private static final List<IntentMetricGenerator> metricGenerators = new ArrayList<>();

  private IntentDispatcher() {
  }

  public static synchronized void initialize(Context context) {
    // Registers the generator only once, however often initialize is called.
    if (metricGenerators.isEmpty()) {
      metricGenerators.add(new CollisionCallbackLatencyMetricGenerator(context));
    }
  }

  /**
   * A callback the application has handled, stamped with when its handling started and ended.
   * For an accident the callback latency goes to the metric generators.
   */
  public static void dispatch(Context context, Intent intent) {
    // Other actions pass through unchanged, so only generators listening for that action react.
    Intent metricIntent = intent;
    if ("com.gallevo.sdk.accident".equals(intent.getAction())) {
      // Missing extras become -1, including the event timestamp when no AccidentInfo is attached.
      AccidentInfo accidentInfo = intent.getParcelableExtra("data");
      metricIntent = new Intent("collision_latency_callback_event")
          .putExtra("callback_start_timestamp",
              intent.getLongExtra("public_callback_start_timestamp_key", -1))
          .putExtra("callback_end_timestamp",
              intent.getLongExtra("public_callback_end_timestamp_key", -1))
          .putExtra("event_timestamp", accidentInfo == null ? -1 : accidentInfo.timestampMillis)
          .putExtra("callback_type", intent.getIntExtra("accident_callback_key", -1));
    }
    List<IntentMetricGenerator> generators;
    // Generators run on the copy outside the lock, so a slow generator does not block initialize.
    synchronized (IntentDispatcher.class) {
      generators = new ArrayList<>(metricGenerators);
    }
    for (IntentMetricGenerator generator : generators) {
      if (generator.getEventNames().contains(metricIntent.getAction())) {
        generator.onIntent(metricIntent);
      }
    }
  }

  public static void sendAccidentCallback(Context context, AccidentInfo accidentInfo,
                                          AccidentCallbackType callbackType) {
    sendToApplication(context, new Intent("com.gallevo.sdk.accident")
        .putExtra("data", accidentInfo)
        .putExtra("accident_callback_key", callbackType.getCallbackKey()));
  }

  public static void sendDriveStart(Context context, DriveStartInfo driveStartInfo) {
    sendToApplication(context, new Intent("com.gallevo.sdk.drive_start")
        .putExtra("data", driveStartInfo));
  }

  public static void sendDriveEnd(Context context, long driveId, String driverId) {
    sendToApplication(context, new Intent("com.gallevo.sdk.drive_end")
        .putExtra("data", driveId)
        .putExtra("driver_id", driverId));
  }

  /** Detection is paused unless the mode in force detects drives automatically. */
  public static boolean isDetectionPaused(GallevoSharedPreferences prefs) {
    // Any mode other than AUTO_ON, including null, counts as paused.
    return prefs.getDriverDetectionMode() != GallevoDriveDetectionMode.AUTO_ON;
  }

  public static void dispatchActivity(Context context, RecognizedActivity activity) {
    LocalBroadcaster.getInstance(context)
        .sendBroadcast(new Intent("com.gallevo.sdk.activity").putExtra("recognizedActivity", activity));
  }

  public static void dispatchActivityToTrip(Context context, RecognizedActivity activity) {
    TripManager.getInstance().onActivity(context, activity);
  }

  private static void sendToApplication(Context context, Intent intent) {
    // Without a configured app intent service the callback is logged and dropped, not kept for
    // later.
    if (GallevoSharedPreferences.getInstance(context).getAppIntentService() == null) {
      Logger.log("IntentDispatcher", "sendToApplication", "No receiver set up for %s",
          intent.getAction());
      return;
    }
    // Setting the package limits the broadcast to the host application.
    intent.setPackage(context.getPackageName());
    context.sendBroadcast(intent);
  }
}
