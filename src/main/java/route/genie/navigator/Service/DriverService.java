/*
 * Runs the driver's foreground service. It opens the driver web socket, sets up offline mode,
 * update and next-point helpers, then runs a five-second loop that sends the current location,
 * checks the order tied to the active next point against pickup, drop-off and depot radii, warns
 * when no GPS fix has arrived, and refreshes the next point. Location, connectivity, text
 * commands, web socket messages, orders and next points all arrive through the default EventBus,
 * and most handlers hop to the main thread before acting. Two AppTimer counters track ticks since
 * the last fix and lost-connection events. onCreate and onDestroy set up and tear down this state.
 */
package route.genie.navigator.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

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
import route.genie.navigator.AppHelper;
import route.genie.navigator.AppSettings;
import route.genie.navigator.AppTimer;
import route.genie.navigator.DataLogic.LocationDataManager;
import route.genie.navigator.DataLogic.NextPointLogic;
import route.genie.navigator.DataLogic.NextPointManager;
import route.genie.navigator.DataLogic.OrdersLogic;
import route.genie.navigator.DataLogic.UpdateAppLogic;
import route.genie.navigator.DeviceInRadiusFactory.DeviceInRadius;
import route.genie.navigator.DeviceInRadiusFactory.VehicleInRadiusFactory;
import route.genie.navigator.LocationFactory.DriverLocationFactory;
import route.genie.navigator.LocationFactory.LocationSend;
import route.genie.navigator.Model.InternetConnection;
import route.genie.navigator.Model.Location.LocationEvent;
import route.genie.navigator.Model.NextPoint.NextPoint;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Order.VehicleInRoute;
import route.genie.navigator.Model.WebSocket.WebSocketResponseData;
import route.genie.navigator.OfflineMode.OfflineModeLogic;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.LocationSingleton;
import route.genie.navigator.Singleton.NextPointSingleton;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.UI.Activity.MainActivity;
import route.genie.navigator.Utils.AppUtils;
import route.genie.navigator.WebSocket.WebSocketDriverManagerImpl;

public class DriverService extends Service {

    //main Tag
    private final String TAG = "APP_DriverService";
    private final String TAG_APP_LOCATION = "APP_LocationData";

    // Timer
    private AppTimer timer, appTimerLocation;

    // logic impl classes
    private OfflineModeLogic offlineModeLogic;
    private UpdateAppLogic updateAppLogic;
    private NextPointManager nextPointManager;
    private NextPointLogic nextPointLogic;
    private LocationDataManager locationDataManager;
    private DeviceInRadius deviceInRadius;

    //Current location information.
    private Location current_location;
    private LocationSend locationSend;

    //Subscribes
    private Disposable disposable, disposableTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.w(TAG, "CREATE");

        if (!EventBus.getDefault().isRegistered(DriverService.this))
            EventBus.getDefault().register(DriverService.this);

        locationDataManager = new LocationDataManager(DriverService.this);

        // This uses the same foreground setup as the case manager service, but with channel
        // MainAppService and notification id 1, so the two notifications stay separate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent stopIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            stopIntent.setData(Uri.fromParts("package", this.getPackageName(), null));
            stopIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent intent = PendingIntent.getActivity(this, 0, stopIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            String CHANNEL_ID = "MainAppService";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getResources().getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_NONE);
            channel.setShowBadge(false);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_push_logo)
                    .setContentIntent(intent)
                    .setContentTitle("Driver Service is running")
                    .setAutoCancel(true)
                    .setContentText("Tap for more information or stop the app.").build();
            startForeground(1, notification);
        }

        updateAppLogic = new UpdateAppLogic(this);
        nextPointManager = new NextPointManager(DriverService.this);
        nextPointLogic = new NextPointLogic();

        // timer counts lost-connection events; its delay of 2 is the count at which a restored
        // connection resets it to zero.
        timer = new AppTimer();
        timer.setDelay_typing(2);

        // appTimerLocation counts loop ticks since the last location event; once it reaches 3,
        // every tick shows the GPS-searching toast until a new location resets it. If Tick adds
        // one per call, that is about fifteen seconds without a fix.
        appTimerLocation = new AppTimer();
        appTimerLocation.setDelay_typing(3);

        // Later reconnect and close requests for this socket arrive as String events, handled in
        // onEvent(String).
        WebSocketDriverManagerImpl.getInstance().openWebSocket();

        offlineModeLogic = new OfflineModeLogic(DriverService.this);

        locationSend = new DriverLocationFactory().createLocationSend();
        deviceInRadius = new VehicleInRadiusFactory().createDeviceInRadius(this);

        // The loop runs on an RxJava background thread. A location is sent only when one has been
        // received, and the order radius checks run only when a next point is set.
        disposableTimer = Observable.interval(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(time -> {
                    Log.w(TAG_APP_LOCATION, "tick");
                    try {
                        if (current_location != null) {
                            locationSend.onLocationSend(current_location);
                            if (NextPointSingleton.getInstance().getLastNextPoint() != null)
                                locationLogic(current_location);
                        }
                        // The check runs before Tick, so a location that arrived since the
                        // previous tick, which reset the count to 0, cannot trigger the toast on
                        // this tick.
                        if (appTimerLocation.getTick() >= appTimerLocation.getDelay_typing())
                            showToast(getString(R.string.GPS_SEARCHING));
                        appTimerLocation.Tick();
                        // The next point is refreshed on every tick, whether or not a location is
                        // known.
                        nextPointManager.updateNextPoint();
                    } catch (SecurityException securityException) {
                        securityException.printStackTrace();
                    }
                });

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Each fix resets the no-fix counter and is stored for the next loop tick; this runs on the
     * posting thread with no RxJava hop.
     */
    @Subscribe
    public void onEvent(Location location) {
        if (appTimerLocation != null) appTimerLocation.setTick(0);
        current_location = location;
    }

    /**
     * Connectivity events are read on an io thread, delayed by one second, then handled on the
     * main thread.
     */
    @Subscribe
    public void onEvent(InternetConnection event) {
        disposable = Observable.just(event)
                .observeOn(Schedulers.io())
                .map(InternetConnection::isInternet)
                .delay(1, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isAvailable -> {
                    if (isAvailable) {
                        // A restored connection zeroes the counter only once at least two lost
                        // events are counted. With a count of 1 the value stays, so the next
                        // outage continues from it.
                        if (timer.getTick() >= timer.getDelay_typing())
                            timer.setTick(0);

                        // sendAllRequest runs only while isOfflineModeTurnOn reports true.
                        if (OfflineModeLogic.getInstance().isOfflineModeTurnOn()) {
                            offlineModeLogic.sendAllRequest();
                        }

                        Log.w("APP_WebSocket", "connected");

                        AppUtils.showToast(getApplicationContext(),
                                getResources().getText(R.string.connection_is_established),
                                Toast.LENGTH_SHORT);

                    } else {
                        timer.Tick();
                        Log.w("APP_Internet", String.valueOf(timer.getTick()));

                        // Offline mode is switched on only when the count equals exactly 3. Counts
                        // past 3 do not set it again until the counter is reset.
                        if (timer.getTick() == 3) {
                            OfflineModeLogic.getInstance().setOfflineMode(true);

                            if (OfflineModeLogic.getInstance().isOfflineMode()) {
                                Log.w("APP_WebSocket", "Offline Mode turn!");

                                AppUtils.showToast(getApplicationContext(),
                                        getResources().getText(R.string.offline_mode),
                                        Toast.LENGTH_SHORT);
                            }
                        }
                        Log.w("APP_WebSocket", "no connection");
                    }

                }, Throwable::printStackTrace);
    }

    /**
     * Text commands are acted on after one second on the main thread. Unknown strings fall through
     * to a log line, including the depot_circle string this service posts itself.
     */
    @Subscribe
    public void onEvent(String event) {
        disposable = Observable.just(event)
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event1 -> {
                    switch (event1) {
                        case "try_to_connect_websocket":
                            WebSocketDriverManagerImpl.getInstance().openWebSocket();
                            break;
                        case "websocket_connect_close":
                            WebSocketDriverManagerImpl.getInstance().closeWebSocket();
                            break;
                        case "update_event":
                            Log.w("APP_EVENT", event);
                            OrdersSingleton.getInstance().refreshOrders();
                            break;
                        case "delete_next_point":
                            // A blank NextPoint replaces the current one instead of null, so the
                            // loop's null check on the last next point still passes.
                            NextPointSingleton.getInstance().setLastNextPoint(new NextPoint());
                            break;
                        default:
                            Log.w(TAG, event);
                    }

                }, Throwable::printStackTrace);
    }

    /**
     * As in the case manager service, permission grants restart location updates after one second
     * on the main thread.
     */
    @Subscribe
    public void onEvent(AppConstants.EventBusMessage message) {
        disposable = Observable.just(message)
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (event == AppConstants.EventBusMessage.LOCATION_GRANTED) {
                        if (locationDataManager == null) {
                            locationDataManager = new LocationDataManager(DriverService.this);
                        } else {
                            locationDataManager.requestLocationUpdates();
                        }
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Only web socket messages of type update_app start the update logic. A null type throws
     * inside the filter, and the error handler prints it.
     */
    @Subscribe
    public void onEvent(WebSocketResponseData event) {
        disposable = Observable.just(event)
                .filter(events -> events.getType().equals("update_app"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(val -> {
                    updateAppLogic.startLogic();
                }, Throwable::printStackTrace);
    }

    /**
     * Every NextPoint event, whatever it contains, calls autoUpdateApp on the main thread.
     */
    @Subscribe
    public void onEvent(NextPoint nextPoint) {
        disposable = Observable.just(nextPoint)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> updateAppLogic.autoUpdateApp(), Throwable::printStackTrace);
    }

    /**
     * An order event brings MainActivity up when it is not visible. FLAG_ACTIVITY_NEW_TASK is
     * needed to start an activity from a service context.
     */
    @Subscribe
    public void onEvent(Order order) {
        disposable = Observable.just(order)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(val -> {
                    if (!MainActivity.isVisible) {
                        Intent intent = new Intent(DriverService.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * This runs on the posting thread: the radius check for the route's order is called directly.
     */
    @Subscribe
    public void onEvent(VehicleInRoute vehicleInRoute) {
        deviceInRadius.inRadius(vehicleInRoute.getOrder());
    }

    @Override
    public void onDestroy() {
        Log.w(TAG, "DESTROY");

        // EventBus is unregistered first, so no handler starts new work while the rest is torn
        // down.
        if (EventBus.getDefault().isRegistered(DriverService.this))
            EventBus.getDefault().unregister(DriverService.this);

        if (locationDataManager != null) locationDataManager.destroy();

        WebSocketDriverManagerImpl.getInstance().closeWebSocket();
        // The next-point stop flag is static and outlives this instance, so it is reset here for
        // the next service instance.
        NextPointManager.setIsNextPointStop(false);

        if (nextPointLogic != null) nextPointLogic.clear();

        if (nextPointManager != null) nextPointManager.clear();
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        if (disposableTimer != null && !disposableTimer.isDisposed()) disposableTimer.dispose();
        if (updateAppLogic != null) updateAppLogic.clear();

        if (deviceInRadius != null) deviceInRadius.dispose();

        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Looks up the order linked to the last next point on a computation thread, then runs
     * status-based radius checks on the main thread. Status 5 (logged IN ROUTE) without
     * keep_waiting checks the second circle and pickup; a fake status of 5 does the same. Status 6
     * (logged LOADED) checks the second circle and drop-off. A LocationEvent with the same
     * location is posted afterwards, whether an order is found, none matches or an error occurs.
     */
    private void locationLogic(final Location location) {
        disposable = Observable.just(NextPointSingleton.getInstance().getLastNextPoint())
                .observeOn(Schedulers.computation())
                .filter(nextPoint -> nextPointLogic.getOrderWithNextPoint(nextPoint) != null)
                .map(order -> nextPointLogic.getOrderWithNextPoint(order))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myOrder -> {
                    if (myOrder != null) {

                        Log.w("APP_Status_Location", myOrder.getStatus() + "");

                        if (myOrder.getStatus() == 5 && !myOrder.isKeep_waiting()) {
                            Log.w("APP_Status_Order", "IN ROUTE");
                            // pick up: check for second circle
                            OrdersLogic.checkSecondCircle(
                                    NextPointSingleton.getInstance().getLastNextPoint().getEnd_point(),
                                    location,
                                    myOrder,
                                    myOrder.isDialogShowPickUp());
                            // This part check pick up
                            OrdersLogic.checkPickUp(
                                    NextPointSingleton.getInstance().getLastNextPoint().getEnd_point(),
                                    location,
                                    myOrder);
                        }

                        // fake_status is a nullable wrapper, so it is null-checked before the
                        // comparison with 5 unboxes it.
                        if (myOrder.getFake_status() != null && !myOrder.isKeep_waiting()) {
                            if (myOrder.getFake_status() == 5) {
                                Log.w("APP_Fake_Order_Status", "IN ROUTE");
                                // pick up: check for second circle
                                OrdersLogic.checkSecondCircle(
                                        NextPointSingleton.getInstance().getLastNextPoint().getEnd_point(),
                                        location,
                                        myOrder,
                                        myOrder.isDialogShowPickUp());
                                // This part check pick up
                                OrdersLogic.checkPickUp(
                                        NextPointSingleton.getInstance().getLastNextPoint().getEnd_point(),
                                        location,
                                        myOrder);
                            }
                        }

                        // Unlike status 5, status 6 is checked whether or not keep_waiting is set.
                        if (myOrder.getStatus() == 6) {
                            Log.w("APP_Status_Order", "LOADED");
                            // isDrop_off check for second circle
                            OrdersLogic.checkSecondCircle(
                                    NextPointSingleton.getInstance().getLastNextPoint().getEnd_point(),
                                    location,
                                    myOrder,
                                    myOrder.isDialogShowDropOff());
                            // This part check drop off
                            OrdersLogic.checkDropOff(
                                    NextPointSingleton.getInstance().getLastNextPoint().getEnd_point(),
                                    location,
                                    myOrder);
                        }
                    }
                }, error -> {
                    // The error path also posts the LocationEvent, so listeners get the location
                    // on both the error and completion paths.
                    error.printStackTrace();
                    EventBus.getDefault().post(new LocationEvent(location));
                }, () -> {
                    EventBus.getDefault().post(new LocationEvent(location));
                });
        // This runs on the calling thread right after subscribing and does not wait for the order
        // chain.
        checkDepotCircle();
    }

    /**
     * Toasts must be shown on a looper thread, and the loop that calls this runs in the
     * background, so the message is moved to the main thread.
     */
    private void showToast(final String message) {
        disposable = Observable.just(message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    AppUtils.showToast(getApplicationContext(),
                            message,
                            Toast.LENGTH_SHORT);
                }, Throwable::printStackTrace);
    }

    /**
     * Posts depot_circle when the last next point has kind 7 and AppHelper.isInLocation, using the
     * DO_DIAMETER setting, puts LocationSingleton's last coordinates in range of its end point. It
     * reads the singleton's coordinates, not the location passed to locationLogic. A null next
     * point, end point or coordinates throws inside the try and is only printed, so no event is
     * posted.
     */
    private void checkDepotCircle() {
        try {
            if (NextPointSingleton.getInstance().getLastNextPoint().getKind() == 7) {
                if (AppHelper.isInLocation(
                        NextPointSingleton.getInstance().getLastNextPoint().getEnd_point().getLat(),
                        NextPointSingleton.getInstance().getLastNextPoint().getEnd_point().getLng(),
                        LocationSingleton.getInstance().getLastCoordinates().latitude,
                        LocationSingleton.getInstance().getLastCoordinates().longitude,
                        AppSettings.getInstance().getDO_DIAMETER())) {
                    // post event bus depot_circle
                    EventBus.getDefault().post("depot_circle");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
