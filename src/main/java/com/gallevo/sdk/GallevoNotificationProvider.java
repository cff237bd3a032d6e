package com.gallevo.sdk;

import android.content.Context;

/**
 * Implemented by the application (with a no-argument constructor) to supply the notifications the
 * SDK shows while it runs in the foreground.
 */
public interface GallevoNotificationProvider {
  /**
   * One notification for each phase: possibly driving, driving, and waiting for a drive.
   */
  GallevoNotificationContainer getMaybeInDriveNotificationContainer(Context context);

  GallevoNotificationContainer getInDriveNotificationContainer(Context context);

  GallevoNotificationContainer getWaitingForDriveNotificationContainer(Context context);
}
