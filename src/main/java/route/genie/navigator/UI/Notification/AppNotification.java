/*
 * Posts a status-bar notification for an incoming chat message and can later cancel it.
 * createStaNotification builds the notification from the message's sender name and text, opens
 * MainActivity on tap, and remembers both the id it posted under and the system manager.
 * removeNotification relies on that shared state, so it affects only the most recent notification
 * and does nothing before the first post.
 */
package route.genie.navigator.UI.Notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import route.genie.navigator.Model.Message.Message;
import route.genie.navigator.R;
import route.genie.navigator.UI.Activity.MainActivity;

public class AppNotification {

    private static final String CHANNEL_ID = "messages";

    private Context context;
    private int id_notification;
    private NotificationManager notificationManager = null;

    public AppNotification(Context context) {
        this.context = context;
        id_notification = 1;
    }

    public void createStaNotification(Message message) {
        // The message id must be a numeric string, otherwise Integer.valueOf throws; reusing it as
        // the notification id means a repeat of the same message replaces the earlier entry.
        id_notification = Integer.valueOf(message.getMessage_id());
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, MainActivity.class);

        // Request code 0 is shared by every call, so all notifications point at one PendingIntent
        // that FLAG_UPDATE_CURRENT refreshes.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder notificationBuilder;
        // Channels exist from Android O on; creating a channel with an id that already exists
        // leaves the existing one in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
            notificationBuilder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            notificationBuilder = new Notification.Builder(context);
        }
        Notification builder = notificationBuilder
                .setTicker("New message!")
                .setContentTitle(message.getSender().getName())
                .setContentText(message.getMessage_text())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .build();
        builder.contentIntent = pendingIntent;
        builder.flags |= Notification.FLAG_AUTO_CANCEL;
        // On Android O and later the channel decides the sound, so this field takes effect on
        // older versions.
        builder.sound = Uri.parse("android.resource://"+context.getPackageName()+"/"+ R.raw.new_message);

        notificationManager.notify(id_notification, builder);
    }

    public void removeNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(id_notification);
        }
    }
}
