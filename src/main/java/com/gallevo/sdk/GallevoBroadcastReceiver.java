package com.gallevo.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallevo.sdk.core.AccidentCallbackType;
import com.gallevo.sdk.core.AsyncExecutor;
import com.gallevo.sdk.core.MockSdkController;
import com.gallevo.sdk.core.GallevoImpl;
import com.gallevo.sdk.data.DriveEventType;
import com.gallevo.sdk.manager.DriveInfoManager;
import com.gallevo.sdk.receiver.IntentDispatcher;
import com.gallevo.sdk.utilities.Logger;
import com.gallevo.sdk.utilities.TimeUtils;

/**
 * Application will need to extend this class to receive the broadcast of different events from
 * Gallevo, such as drive start, drive end, drive analyzed, drive resume and accident events.
 */
public abstract class GallevoBroadcastReceiver extends BroadcastReceiver {

  /**
   * Returns false only when a drive end or drive analyzed record cannot be found. Every other
   * action returns true, including unknown actions and null payloads.
   */
  private boolean dispatchIntent(Context context, Intent intent) {
    if ("com.gallevo.sdk.drive_start".equals(intent.getAction())) {
      DriveStartInfo driveStartInfo = null;
      if ("com.gallevo.sdk.drive_start".equals(intent.getAction())) {
        driveStartInfo = intent.getParcelableExtra("data");
      }

      if (driveStartInfo != null) {
        Logger.log("GallevoBroadcastReceiver", "onHandleIntent",
                   "Invoking onDriveStart");
        onDriveStart(context, driveStartInfo);
      } else {
        Logger.log("GallevoBroadcastReceiver", "onHandleIntent", "DriveStartInfo is null");
      }
    } else if ("com.gallevo.sdk.drive_end".equals(intent.getAction())) {
      // A missing "data" extra defaults to id -1, which the lookup is expected to fail and return
      // null for.
      EstimatedDriveInfo driveEndInfo =
          (EstimatedDriveInfo) DriveInfoManager.instance
                                         .getDriveInfo(
                                             intent.getLongExtra("data", -1),
                                             intent.getStringExtra("driver_id"), DriveEventType.TRIP_END);
      if (driveEndInfo != null) {
        Logger.log("GallevoBroadcastReceiver", "onHandleIntent",
                   "Invoking onDriveEnd for driveId: " + driveEndInfo.driveId);
        // Score, event ratings and tags are reset before delivery. On drive end the score is
        // reported as -1.
        driveEndInfo.score.gallevoScore = -1;
        driveEndInfo.eventRatings = new GallevoEventRatings();
        driveEndInfo.tags.clear();
        onDriveEnd(context, driveEndInfo);
      } else {
        Logger.log("GallevoBroadcastReceiver", "onHandleIntent", "DriveEndInfo is null");
        return false;
      }
    } else if ("com.gallevo.sdk.drive_analyzed".equals(intent.getAction())) {
      AnalyzedDriveInfo driveAnalyzedInfo =
          (AnalyzedDriveInfo) DriveInfoManager.instance
                                         .getDriveInfo(
                                             intent.getLongExtra("data", -1),
                                             intent.getStringExtra("driver_id"),
                                             DriveEventType.TRIP_ANALYZED);
      if (driveAnalyzedInfo != null) {
        Logger.log("GallevoBroadcastReceiver", "onHandleIntent",
                   "Invoking onDriveAnalyzed for driveId: " + driveAnalyzedInfo.driveId);
        onDriveAnalyzed(context, driveAnalyzedInfo);
      } else {
        Logger.log("GallevoBroadcastReceiver", "onHandleIntent", "DriveAnalyzedInfo is null");
        return false;
      }
    } else if ("com.gallevo.sdk.drive_resume".equals(intent.getAction())) {
      DriveResumeInfo driveResumeInfo = null;
      if ("com.gallevo.sdk.drive_resume".equals(intent.getAction())) {
        driveResumeInfo = intent.getParcelableExtra("data");
      }

      if (driveResumeInfo != null) {
        Logger.log("GallevoBroadcastReceiver", "onHandleIntent",
                "Invoking onDriveResume");
        onDriveResume(context, driveResumeInfo);
      } else {
        Logger.log("GallevoBroadcastReceiver", "onHandleIntent", "DriveResumeInfo is null");
      }

    } else if ("com.gallevo.sdk.accident".equals(intent.getAction())) {
      AccidentInfo accidentInfo = null;
      if ("com.gallevo.sdk.accident".equals(intent.getAction())) {
        accidentInfo = intent.getParcelableExtra("data");
      }

      if (accidentInfo != null) {
        // Any callback key other than FIRST, including the -1 default for a missing extra, goes to
        // onAccident.
        boolean isFirstCallback =
            "com.gallevo.sdk.accident".equals(intent.getAction()) &&
            AccidentCallbackType
                .fromCallbackKey(
                    intent.getIntExtra("accident_callback_key", -1)) ==
                AccidentCallbackType.FIRST;

        if (isFirstCallback) {
          Logger.log("GallevoBroadcastReceiver", "onHandleIntent",
                     "Invoking onPotentialAccident");
          onPotentialAccident(context, accidentInfo);
        } else {
          Logger.log("GallevoBroadcastReceiver", "onHandleIntent",
                     "Invoking onAccident");
          onAccident(context, accidentInfo);
        }
      } else {
        Logger.log("GallevoBroadcastReceiver", "onHandleIntent", "AccidentInfo is null");
      }
    } else if ("com.gallevo.sdk.settings".equals(intent.getAction())) {
      Boolean accidentEnabled = null;
      Boolean driveEnabled = null;

      if ("com.gallevo.sdk.settings".equals(intent.getAction()) &&
          intent.hasExtra("data")) {
        accidentEnabled = intent.getBooleanExtra("data", false);
      }

      if ("com.gallevo.sdk.settings".equals(intent.getAction()) &&
          intent.hasExtra("warning")) {
        driveEnabled = intent.getBooleanExtra("warning", false);
      }

      // The callback fires only when both the "data" and "warning" extras are present; otherwise
      // the intent is ignored silently.
      if (accidentEnabled != null && driveEnabled != null) {
        Logger.log("GallevoBroadcastReceiver", "onHandleIntent",
                   "Invoking onGallevoSettingsConfigChanged");
        onGallevoSettingsConfigChanged(context, accidentEnabled, driveEnabled);
      }
    } else if ("com.gallevo.sdk.mock_drive_start".equals(intent.getAction())) {
      DriveStartInfo driveStartInfo = intent.getParcelableExtra("mock_data");
      if (driveStartInfo != null) {
        onDriveStart(context, driveStartInfo);
      }
    } else if ("com.gallevo.sdk.mock_potential_accident".equals(intent.getAction())) {
      AccidentInfo accidentInfo = intent.getParcelableExtra("mock_data");
      if (accidentInfo != null) {
        onPotentialAccident(context, accidentInfo);
      }
    } else if ("com.gallevo.sdk.mock_accident".equals(intent.getAction())) {
      AccidentInfo accidentInfo = intent.getParcelableExtra("mock_data");
      if (accidentInfo != null) {
        onAccident(context, accidentInfo);
      }
    } else if ("com.gallevo.sdk.mock_drive_end".equals(intent.getAction())) {
      // Mock drive end and analyzed events are delivered only when the current implementation is a
      // MockSdkController; otherwise nothing happens.
      GallevoImpl gallevoImpl = GallevoImpl.getCurrentImpl();
      if (gallevoImpl instanceof MockSdkController) {
        MockSdkController mockSdkController = ((MockSdkController) gallevoImpl);
        EstimatedDriveInfo driveEndInfo = new EstimatedDriveInfo();
        mockSdkController.populateDriveInfo(driveEndInfo);
        // Invalid mock drives are cleared at drive end because no analyzed event is expected to
        // clear them later.
        if (driveEndInfo.driveType == GallevoDriveType.INVALID) {
          // if it's an invalid drive clear the mock drive data.
          mockSdkController.clearMockDrive();
        }
        driveEndInfo.score.gallevoScore = -1;
        driveEndInfo.eventRatings = new GallevoEventRatings();
        driveEndInfo.tags.clear();
        onDriveEnd(context, driveEndInfo);
      }
    } else if ("com.gallevo.sdk.mock_drive_analyzed".equals(intent.getAction())) {
      GallevoImpl gallevoImpl = GallevoImpl.getCurrentImpl();
      if (gallevoImpl instanceof MockSdkController) {
        MockSdkController mockSdkController = ((MockSdkController) gallevoImpl);
        AnalyzedDriveInfo driveAnalyzedInfo = new AnalyzedDriveInfo();
        mockSdkController.populateDriveInfo(driveAnalyzedInfo);
        mockSdkController.clearMockDrive();
        onDriveAnalyzed(context, driveAnalyzedInfo);
      }
    }

    return true;
  }

  @Override
  final public void onReceive(final Context context, final Intent intent) {
    // A null intent is ignored. Timing and forwarding happen only when dispatch returned true.
    if (intent != null) {
      final long startTimestamp = TimeUtils.getCurrentTime();
      boolean sendIntent = false;
      try {
        sendIntent = dispatchIntent(context, intent);
      } finally {
        if (sendIntent) {
          final long endTimestamp = TimeUtils.getCurrentTime();
          final Context applicationContext = context.getApplicationContext();
          // Timestamps are captured on the receiving thread but written onto the same intent
          // later, on the async thread.
          AsyncExecutor.runAsync(context, new Runnable() {
            @Override
            public void run() {
              intent.putExtra(
                  "public_callback_start_timestamp_key",
                  startTimestamp);
              intent.putExtra("public_callback_end_timestamp_key",
                  endTimestamp);
              IntentDispatcher.dispatch(applicationContext, intent);
            }
          });
        }
      }
    }
  }

  /**
   * Provides the DriveStartInfo whenever a drive is started.
   * @param context The {@link Context} within which the callback is invoked.
   * @param driveStartInfo The {@link DriveStartInfo} for this drive.
   */
  public abstract void onDriveStart(Context context, DriveStartInfo driveStartInfo);

  /**
   * Provides the DriveInfo when the drive has ended.
   * @param context The {@link Context} within which the callback is invoked.
   * @param driveEndInfo The {@link EstimatedDriveInfo} for this drive.
   */
  public abstract void onDriveEnd(Context context, EstimatedDriveInfo driveEndInfo);

  /**
   * Provides the DriveAnalyzedInfo once the drive has been analyzed.
   * @param context The {@link Context} within which the callback is invoked.
   * @param driveAnalyzedInfo The {@link AnalyzedDriveInfo} for this drive.
   */
  public abstract void onDriveAnalyzed(Context context, AnalyzedDriveInfo driveAnalyzedInfo);

  /**
   * Provides the DriveInfo when the drive has resumed.
   * @param context The {@link Context} within which the callback is invoked.
   * @param driveResumeInfo The {@link DriveResumeInfo} for this drive.
   */
  public abstract void onDriveResume(Context context, DriveResumeInfo driveResumeInfo);

  /**
   * Provides the AccidentInfo whenever an accident happened.
   * @param context The {@link Context} within which the callback is invoked.
   * @param accidentInfo The {@link AccidentInfo} for this accident.
   */
  public abstract void onAccident(Context context, AccidentInfo accidentInfo);

  /**
   * Provides the AccidentInfo whenever a potential accident happened. Does nothing by default.
   * @param context The {@link Context} within which the callback is invoked.
   * @param accidentInfo The {@link AccidentInfo} for this accident.
   */
  public void onPotentialAccident(Context context, AccidentInfo accidentInfo) {}

  /**
   * Called when the Gallevo settings configuration changes.
   */
  public abstract void onGallevoSettingsConfigChanged(Context context,
                                                       boolean accidentEnabled,
                                                       boolean driveEnabled);
}
