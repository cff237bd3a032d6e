package com.gallevo.sdk;

import android.content.Context;

import com.gallevo.sdk.core.EventSupportHelper;
import com.gallevo.sdk.core.GallevoImpl;
import com.gallevo.sdk.utilities.FileUtils;

import java.util.Map;

/**
 * This class starts/stops Gallevo SDK. Users should interact with the SDK through this class.
 */
public abstract class Gallevo {

  /**
   * Gets the DriveInfo for the active drive.
   *
   * @param context {@link Context} within which the DriveInfo will be provided.
   *
   * @return {@link ActiveDriveInfo} for the active drive.
   */
  public synchronized static ActiveDriveInfo getActiveDriveInfo(Context context) {
    // Nearly every entry point refreshes services before delegating. setup, teardown, wipeOut and
    // getBuildVersion do not.
    GallevoImpl.refreshServices(context);
    return GallevoImpl.getActiveDriveInfo(context);
  }

  /**
   * Returns the current SDK build version.
   * @return SDK build version.
   */
  public static String getBuildVersion() {
    return FileUtils.getBuildVersion();
  }

  /**
   * Gets the support of all {@link GallevoEventType}s for the given device.
   *
   * @param context {@link Context} within which this call is made.
   * @return A map of {@link GallevoEventType}s and their respective Support on the Device.
   */
  public static Map<GallevoEventType, Boolean> getEventSupportForDevice(Context context) {
    GallevoImpl.refreshServices(context);
    return EventSupportHelper.getEventSupportForDevice(context.getApplicationContext());
  }

  /**
   * Gets the current settings of Gallevo. The callback receives null if the SDK is not set up.
   *
   * @param context {@link Context} within which this call is made.
   * @param callback Callback where the result needs to be returned.
   */
  public synchronized static void getGallevoSettings(
         Context context, final GallevoSettingsCallback callback) {
    GallevoImpl.refreshServices(context);
    // When the SDK is not set up, the callback runs synchronously on the caller's thread with
    // null.
    if (!GallevoImpl.isSetup(context.getApplicationContext())) {
      callback.onComplete(null);
      return;
    }
    GallevoImpl.getSettings(context.getApplicationContext(), callback);
  }

  /**
   * Gets the current state of Gallevo. The callback receives null if the SDK is not set up.
   *
   * @param context {@link Context} within which this call is made.
   * @param callback Callback where the result needs to be returned.
   */
  public synchronized static void getGallevoState(Context context,
                                                   final GallevoStateCallback callback) {
    GallevoImpl.refreshServices(context);
    if (!GallevoImpl.isSetup(context.getApplicationContext())) {
      callback.onComplete(null);
      return;
    }
    GallevoImpl.getGallevoState(context.getApplicationContext(), callback);
  }

  /**
   * Checks if the accident detection is supported on the device.
   *
   * @param context {@link Context} within which this call is made.
   *
   * @return boolean that is <code>true</code> if accident detection is supported or
   * <code>false</code> if otherwise.
   */
  public static boolean isAccidentDetectionSupported(Context context) {
    GallevoImpl.refreshServices(context);
    // Unboxes the COLLISION entry, so this throws if the map has no value for that key.
    return getEventSupportForDevice(context.getApplicationContext()).
                                                             get(GallevoEventType.COLLISION);
  }

  /**
   * Checks whether setup was called on the SDK.
   *
   * @param context {@link Context} within which this call is made.
   *
   * @return boolean that is <code>true</code> if setup is already called or <code>false</code> if otherwise.
   */
  public static boolean isSDKSetup(Context context) {
    GallevoImpl.refreshServices(context);
    return GallevoImpl.isSetup(context.getApplicationContext());
  }

  /**
   * Checks if a input parameter is valid.
   *
   * @param param input parameter
   *
   * @return boolean that is <code>true</code> if the input parameter is valid or <code>false</code>
   * if invalid.
   */
  public static boolean isValidInputParameter(String param) {
    return FileUtils.isValidInput(param);
  }

  /**
   * Sets the drive detection mode.
   *
   * @param context {@link Context} within which this call is made.
   * @param mode The {@link GallevoDriveDetectionMode} for enabling or disabling automatic drive detection.
   * @param callback {@link GallevoOperationCallback} will return a {@link
   *                 GallevoOperationResult} informing the caller whether the operation was
   *                 successful or not.
   */
  public synchronized static void setGallevoDriveDetectionMode(Context context,
                        GallevoDriveDetectionMode mode,
                        final GallevoOperationCallback callback) {
    GallevoImpl.refreshServices(context);
    GallevoImpl.setDriveDetectionMode(context.getApplicationContext(), mode, callback);
  }

  /**
   * First time initialization of Gallevo SDK.
   *
   * @param context {@link Context} within which this call is made.
   * @param gallevoConfiguration This contains the configuration that is used to configure the SDK.
   * @param broadcastReceiverClass The broadcast receiver class that is used to receive events about
   *                               drive state.
   * @param notificationProviderClass The notification provider class that is used to generate
   *                                  Gallevo notifications.
   * @param callback {@link GallevoOperationCallback} will return a {@link
   *                 GallevoOperationResult} informing the caller whether the operation was
   *                 successful or not.
   */
  public static synchronized void setup(Context context, GallevoConfiguration gallevoConfiguration,
                                        Class<? extends GallevoBroadcastReceiver>
                                              broadcastReceiverClass,
                                        Class<? extends GallevoNotificationProvider>
                                              notificationProviderClass,
                                        GallevoOperationCallback callback) {
    GallevoImpl.setup(context.getApplicationContext(), gallevoConfiguration, broadcastReceiverClass,
                       notificationProviderClass, callback);
  }

  /**
   * Starts the drive manually.
   *
   * @param context {@link Context} within which this call is made.
   * @param tag String tag that will be populated in the DriveInfo
   * @param callback {@link GallevoOperationCallback} will return a {@link
   *                 GallevoOperationResult} informing the caller whether the operation was
   *                 successful or not.
   */
  public synchronized static void startDrive(Context context, String tag,
                                             GallevoOperationCallback callback) {
    GallevoImpl.refreshServices(context);
    GallevoImpl.startDrive(context.getApplicationContext(), tag, callback);
  }

  /**
   * Starts a Gallevo session from which analytics are requested for.
   *
   * @param context {@link Context} within which this call is made.
   * @param tag String tag that will be populated in the Session Analytics
   *
   * @return {@link GallevoOperationResult}
   */
  public synchronized static GallevoOperationResult startSession(Context context, String tag) {
    // Fails fast with SDK_NOT_SETUP and logs the result instead of delegating.
    GallevoImpl.refreshServices(context);
    if (!GallevoImpl.isSetup(context.getApplicationContext())) {
      GallevoOperationResult errorResult = GallevoOperationResult
          .createError(GallevoErrorCode.SDK_NOT_SETUP, "Cannot call startSession before setup.");
      FileUtils.logOperationResult(errorResult);
      return errorResult;
    } else {
      return GallevoImpl.startSession(context.getApplicationContext(), tag);
    }
  }

  /**
   * Stops an ongoing manual drive.
   *
   * @param context {@link Context} within which this call is made.
   * @param callback {@link GallevoOperationCallback} will return a {@link
   *                 GallevoOperationResult} informing the caller whether the operation was
   *                 successful or not.
   */
  public synchronized static void stopManualDrive(Context context,
                                                  GallevoOperationCallback callback) {
    GallevoImpl.refreshServices(context);
    GallevoImpl.stopManualDrive(context.getApplicationContext(), callback);
  }

  /**
   * Stops a Gallevo session from which analytics are requested for.
   *
   * The underlying analysis is delivered in
   * {@link GallevoBroadcastReceiver#onDriveAnalyzed(Context, AnalyzedDriveInfo)}
   *
   * @param context {@link Context} within which this call is made.
   *
   * @return {@link GallevoOperationResult}
   */
  public synchronized static GallevoOperationResult stopSession(Context context) {
    GallevoImpl.refreshServices(context);
    if (!GallevoImpl.isSetup(context.getApplicationContext())) {
      GallevoOperationResult errorResult = GallevoOperationResult
          .createError(GallevoErrorCode.SDK_NOT_SETUP, "Cannot call stopSession before setup.");
      FileUtils.logOperationResult(errorResult);
      return errorResult;
    } else {
      return GallevoImpl.stopSession(context.getApplicationContext());
    }
  }

  /**
   * Teardown Gallevo.
   *
   * After this call Gallevo can be set up again using
   * {@link Gallevo#setup(Context, GallevoConfiguration, Class, Class, GallevoOperationCallback)}.
   *
   * @param context {@link Context} within which this call is made.
   * @param callback {@link GallevoOperationCallback} will return a {@link
   *                 GallevoOperationResult} informing the caller whether the operation was
   *                 successful or not.
   */
  public static synchronized void teardown(Context context, GallevoOperationCallback callback) {
    GallevoImpl.teardown(context.getApplicationContext(), callback);
  }

  /**
   * Triggers a mock accident.
   * @param context {@link Context} within which this call is made.
   * @param finalCallbackConfidenceLevel Confidence level at which the final accident callback
   *                                     should be made.
   * @param callback {@link GallevoOperationCallback} will return a {@link
   *                 GallevoOperationResult} informing the caller whether the operation was
   *                 successful or not.
   */
  public synchronized static void triggerMockAccident(Context context,
                    GallevoAccidentConfidence finalCallbackConfidenceLevel,
                    final GallevoOperationCallback callback) {
    // Convenience overload. It builds a configuration that sets only the final confidence level,
    // then calls the overload that takes a configuration.
    GallevoImpl.refreshServices(context);
    GallevoMockAccidentConfiguration config = new GallevoMockAccidentConfiguration();
    config.setFinalCallbackConfidence(finalCallbackConfidenceLevel);
    triggerMockAccident(context, config, callback);
  }

  /**
   * Uploads all the debug data and logs.
   *
   * @param context {@link Context} within which this call is made.
   * @return {@link GallevoOperationResult} informing the caller whether the operation was
   * successful or not.
   */
  public synchronized static GallevoOperationResult uploadAllDebugDataAndLogs(Context context) {
    GallevoImpl.refreshServices(context);
    if (!GallevoImpl.isSetup(context.getApplicationContext())) {
      // Unlike startSession and stopSession, this error result is not logged.
      return GallevoOperationResult.createError(GallevoErrorCode.SDK_NOT_SETUP,
          "Cannot call send debug report before setup.");
    }

    return GallevoImpl.sendDebugReport(context.getApplicationContext());
  }

  /**
   * Teardown and wipe off everything used by Gallevo sdk from the application state.
   *
   * @param context {@link Context} within which this call is made.
   * @param callback {@link GallevoOperationCallback} will return a {@link
   *                 GallevoOperationResult} informing the caller whether the operation was
   *                 successful or not.
   */
  public static synchronized void wipeOut(Context context, GallevoOperationCallback callback) {
    GallevoImpl.wipeData(context.getApplicationContext(), callback);
  }

  /**
   * Triggers the mock accident SDK.
   * @param context {@link Context} within which this call is made.
   * @param mockAccidentConfiguration Mock Accident to be produced.
   * @param callback {@link GallevoOperationCallback} operation callback.
   */
  public synchronized static void triggerMockAccident(Context context,
          GallevoMockAccidentConfiguration mockAccidentConfiguration,
          final GallevoOperationCallback callback) {
    GallevoImpl.refreshServices(context);
    // Passes the caller's context as is, not the application context.
    GallevoImpl.triggerMockAccident(context, mockAccidentConfiguration, callback);
  }

  /**
   * The private constructor prevents subclassing or instantiation outside this class, even though
   * the class is abstract.
   */
  private Gallevo() {}
}
