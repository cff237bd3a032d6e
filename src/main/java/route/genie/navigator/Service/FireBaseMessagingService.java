/*
 * Turns incoming Firebase Cloud Messaging pushes into tappable system notifications that open the
 * visit detail screen. onMessageReceived logs every message. It then handles only data messages
 * whose kind is BUNDLE_VISIT_DETAIL and that also carry a notification body: it packs the visit id
 * into a Bundle and hands it to sendNotification. sendNotification wraps that Bundle in an Intent
 * for the given activity, builds a PendingIntent and posts the notification on a channel whose id
 * comes from resources. The other lifecycle overrides only delegate to the superclass.
 */
package route.genie.navigator.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import route.genie.navigator.R;
import route.genie.navigator.UI.Activity.DetailActivity;

public class FireBaseMessagingService extends FirebaseMessagingService {

    private final String TAG = "APP_FBMessagingService";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // When the message has no notification body, the log shows this literal text "null".
        String body = "null";

        if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
            body = remoteMessage.getNotification().getBody();
        }

        Log.w(TAG,  remoteMessage.getSentTime() + "\n" +
                body + "\n" +
                remoteMessage.getData().toString());

        // Обработка пуша для принудительного перехода в детали заказа
        if (remoteMessage.getData().get("kind") != null &&
                remoteMessage.getData().get("kind").equals("BUNDLE_VISIT_DETAIL")) {

            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_MENU", "BUNDLE_VISIT_DETAIL");
            // Expects visit_id to be a decimal integer string; a missing or non-numeric value
            // makes Integer.parseInt throw before any notification is posted.
            bundle.putInt("BUNDLE_VISIT_ID", Integer.parseInt(remoteMessage.getData().get("visit_id")));

            if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
                // The cast keeps only the low 32 bits of the millisecond send time, so the id can
                // be negative; for example, 4294967297 becomes 1. This id also serves as the
                // PendingIntent request code.
                sendNotification((int)remoteMessage.getSentTime(), remoteMessage.getNotification().getBody(), bundle, DetailActivity.class);
            }
        }

        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onNewToken(String s) {
        // The new token only reaches the superclass; nothing here stores or forwards it.
        super.onNewToken(s);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void sendNotification(int notification_id, String messageBody, Bundle bundle, Class activity) {
        Log.w(TAG, "notification_id: " + notification_id);
        final Intent intent = new Intent(this, activity);

        // NEW_TASK is needed because a service context has no task to start an activity into;
        // CLEAR_TOP removes activities stacked above an existing instance of the target.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (bundle != null) {
            intent.putExtra("BUNDLE", bundle);
        }

        // Different request codes keep the PendingIntents of different pushes apart; with a
        // repeated code, FLAG_UPDATE_CURRENT replaces the stored extras with this bundle.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                notification_id /* Request code */,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        final String channelId = getResources().getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder notificationBuilder;

        // From Android 8.0 a notification must name a channel, so the channel is registered under
        // the same id on each call; older versions build without a channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    channelId, "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);

            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channel.getId());
        } else
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext());

        // Posting with an id that is already showing replaces that notification instead of adding
        // a second one.
        notificationManager.notify(
                notification_id,
                notificationBuilder
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setSmallIcon(R.mipmap.ic_push_logo)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .build()
        );

        Log.w(TAG, "send notification!");
    }
}
