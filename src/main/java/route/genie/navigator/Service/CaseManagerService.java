/*
 * Keeps a foreground service alive for the case manager role: it opens the case manager web
 * socket, and every five seconds sends the latest known coordinates and runs a radius check
 * through objects built by location and visit factories. Visit updates and location-permission
 * messages arrive over the default EventBus, and each is handled asynchronously before acting on
 * the main thread. onCreate registers with EventBus and builds the helpers, and onDestroy closes
 * the socket, unregisters and disposes them, so the two must stay paired. It returns START_STICKY
 * and refuses binding, so it exists only as a started service.
 */
package route.genie.navigator.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import route.genie.navigator.AppConstants;
import route.genie.navigator.DataLogic.LocationDataManager;
import route.genie.navigator.DeviceInRadiusFactory.DeviceInRadius;
import route.genie.navigator.DeviceInRadiusFactory.VisitInRadiusFactory;
import route.genie.navigator.LocationFactory.CaseManagerLocationFactory;
import route.genie.navigator.LocationFactory.LocationSend;
import route.genie.navigator.Model.Visit.VisitData;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.LocationSingleton;
import route.genie.navigator.WebSocket.WebSocketCaseManagerManagerImpl;

public class CaseManagerService extends Service {

    private final String TAG = "APP_CaseManagerService";
    /**
     * disposable holds the subscription of the most recent EventBus handler; disposableTimer holds
     * the five-second location loop started in onCreate.
     */
    private Disposable disposable, disposableTimer;
    private LocationDataManager locationDataManager;
    private LocationSend locationSend;
    private DeviceInRadius deviceInRadius;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.w(TAG, "CREATE");

        // The isRegistered guard prevents the exception EventBus throws when the same subscriber
        // is registered twice.
        if (!EventBus.getDefault().isRegistered(CaseManagerService.this))
            EventBus.getDefault().register(CaseManagerService.this);

        locationDataManager = new LocationDataManager(CaseManagerService.this);

        // From Android O a service started in the foreground must call startForeground promptly,
        // so the channel and notification are built only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent stopIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            stopIntent.setData(Uri.fromParts("package", this.getPackageName(), null));
            stopIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Tapping the notification opens this app's system settings page; FLAG_IMMUTABLE is
            // required for PendingIntents on newer Android versions.
            PendingIntent intent = PendingIntent.getActivity(this, 0, stopIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            String CHANNEL_ID = "CaseManagerService";
            // IMPORTANCE_NONE keeps the channel silent, and setShowBadge(false) keeps it off the
            // launcher icon.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_NONE);
            channel.setShowBadge(false);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_push_logo)
                    .setContentIntent(intent)
                    .setContentTitle("Case Manager Service is running")
                    .setAutoCancel(true)
                    .setContentText("Tap for more information or stop the app.")
                    .build();
            startForeground(2, notification);
        }

        WebSocketCaseManagerManagerImpl.getInstance().openWebSocket();

        locationSend = new CaseManagerLocationFactory().createLocationSend();
        deviceInRadius = new VisitInRadiusFactory().createDeviceInRadius(this);

        // The loop skips every tick while the location singleton has no coordinates. On the other
        // ticks it sends the last known position and runs the radius check on an RxJava background
        // thread, not the main thread. An error prints its stack trace and ends the loop.
        disposableTimer = Observable.interval(5, TimeUnit.SECONDS)
                .filter(time -> !LocationSingleton.getInstance().isLocationEmpty())
                .subscribeOn(Schedulers.io())
                .subscribe(time -> {
                    locationSend.onLocationSend(LocationSingleton.getInstance().getLastCoordinates());
                    deviceInRadius.inRadius();
                }, Throwable::printStackTrace);

    }

    /**
     * Maps each visit update to its visit and, on the main thread, runs the radius check for that
     * single visit.
     */
    @Subscribe
    public void onEvent(VisitData visitData) {
        disposable = Observable.just(visitData)
                .map(VisitData::getVisit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(visit -> {
                    // Only a visit with status 4 is checked; any other status is ignored.
                    if (visit.getStatus() == 4)
                        deviceInRadius.inRadius(visit);
                }, Throwable::printStackTrace);
    }

    /**
     * After location permission is granted, this waits one second and then restarts location
     * updates on the main thread, building a LocationDataManager first if none exists.
     */
    @Subscribe
    public void onEvent(AppConstants.EventBusMessage message) {
        disposable = Observable.just(message)
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (event == AppConstants.EventBusMessage.LOCATION_GRANTED) {
                        if (locationDataManager == null) {
                            locationDataManager = new LocationDataManager(CaseManagerService.this);
                        } else {
                            locationDataManager.requestLocationUpdates();
                        }
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it. The start intent
        // is never read, so a restart with a null intent needs no handling.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.w(TAG, "DESTROY");

        // The socket is closed and EventBus unregistered before the subscriptions and helpers are
        // disposed, so no new event can start work during teardown.
        WebSocketCaseManagerManagerImpl.getInstance().closeWebSocket();

        if (EventBus.getDefault().isRegistered(CaseManagerService.this))
            EventBus.getDefault().unregister(CaseManagerService.this);

        if (locationDataManager != null) locationDataManager.destroy();

        if (disposable != null && !disposable.isDisposed()) disposable.dispose();

        if (disposableTimer != null && !disposableTimer.isDisposed()) disposableTimer.dispose();

        if (deviceInRadius != null) deviceInRadius.dispose();

        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
