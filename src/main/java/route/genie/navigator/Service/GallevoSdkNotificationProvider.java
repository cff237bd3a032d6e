/*
 * Supplies the Android notifications that the Gallevo SDK requests in each tracking state. The two
 * container getters pair id 98 with a freshly built notification, and the waiting state gets null.
 * Each public builder first calls createNotificationChannels, so on Android 8.0 and later the
 * Foreground channel exists before a notification names it. Three channels are registered on every
 * call, but the builders here post only to Foreground.
 */
package route.genie.navigator.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.gallevo.sdk.GallevoNotificationContainer;
import com.gallevo.sdk.GallevoNotificationProvider;

import route.genie.navigator.R;

/**
 * Supplies the notifications the Gallevo SDK shows while it runs in the foreground.
 */
public class GallevoSdkNotificationProvider implements GallevoNotificationProvider {
    /**
     * Both foreground containers carry this same id.
     */
    public static final int FOREGROUND_MODE_NOTIFICATION_ID = 98;
    private static final String FOREGROUND_CHANNEL_KEY = "Foreground";
    private static final String SETTINGS_CHANNEL_KEY = "Settings";
    private static final String COLLISION_CHANNEL_KEY = "Collision";

    @Override
    public GallevoNotificationContainer getMaybeInDriveNotificationContainer(Context context) {
        return new GallevoNotificationContainer(FOREGROUND_MODE_NOTIFICATION_ID, createMaybeInDriveNotification(context));
    }

    @Override
    public GallevoNotificationContainer getInDriveNotificationContainer(Context context) {
        return new GallevoNotificationContainer(FOREGROUND_MODE_NOTIFICATION_ID, createInDriveNotification(context));
    }

    @Override
    public GallevoNotificationContainer getWaitingForDriveNotificationContainer(Context context) {
        // No notification will be shown for this state.
        return null;
    }

    /**
     * Creating a channel whose id already exists does not add a second one, so repeated calls
     * leave one channel per key. Below Android 8.0 nothing is created and the builders' channel id
     * is ignored.
     */
    private static void createNotificationChannels(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // IMPORTANCE_MIN keeps the ongoing tracking notification silent and out of the status
            // bar on Android 8.0 and later.
            NotificationChannel foregroundChannel = new NotificationChannel(
                    FOREGROUND_CHANNEL_KEY,
                    "Gallevo trip tracking",
                    NotificationManager.IMPORTANCE_MIN);
            foregroundChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(foregroundChannel);

            NotificationChannel settingsChannel = new NotificationChannel(
                    SETTINGS_CHANNEL_KEY,
                    "Problems",
                    NotificationManager.IMPORTANCE_HIGH);
            settingsChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(settingsChannel);

            NotificationChannel collisionChannel = new NotificationChannel(
                    COLLISION_CHANNEL_KEY,
                    "Collision Detected",
                    NotificationManager.IMPORTANCE_HIGH);
            collisionChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(collisionChannel);
        }
    }

    /**
     * Shown while a drive is only suspected. setDefaults(0) turns off the default sound, vibration
     * and lights, and PRIORITY_MIN plays the channel's role on versions before Android 8.0.
     */
    public static Notification createMaybeInDriveNotification(Context context) {
        createNotificationChannels(context);
        return new NotificationCompat.Builder(context, FOREGROUND_CHANNEL_KEY)
                .setSmallIcon(R.mipmap.ic_push_logo)
                .setContentTitle("Gallevo")
                .setDefaults(0)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setContentText("Detecting possible drive.")
                .build();
    }

    /**
     * Unlike the suspected-drive notification, this one sets no defaults or priority, so the
     * builder's own defaults apply; on Android 8.0 and later the Foreground channel still decides
     * how it alerts.
     */
    public static Notification createInDriveNotification(Context context) {
        createNotificationChannels(context);
        return new NotificationCompat.Builder(context, FOREGROUND_CHANNEL_KEY)
                .setSmallIcon(R.mipmap.ic_push_logo)
                .setContentTitle("Gallevo")
                .setCategory(Notification.CATEGORY_SERVICE)
                .setContentText("Drive started.")
                .build();
    }
}
