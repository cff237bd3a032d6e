package com.gallevo.sdk;

import android.app.Notification;

/**
 * A notification and the id it is shown under.
 */
public final class GallevoNotificationContainer {
  /**
   * Notifications shown under the same id replace one another instead of piling up.
   */
  private final int id;
  private final Notification notification;

  public GallevoNotificationContainer(int id, Notification notification) {
    this.id = id;
    this.notification = notification;
  }

  public int getId() {
    return id;
  }

  public Notification getNotification() {
    return notification;
  }
}
