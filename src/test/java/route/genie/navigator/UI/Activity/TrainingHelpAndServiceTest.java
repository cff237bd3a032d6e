/*
 * Robolectric tests log a driver in against a local Backend, drive MainActivity, DriverService and
 * the screens they open, and then check both the UI and the records in the backend's store. Setup
 * clears the driver's training flag, logs in, answers the current-shift check and creates
 * DriverService from the intent that MainActivity started. It then waits until the socket's
 * pre_init has been refused and no socket is held. startShift, moveTo, helpDialog, vehicleDialog
 * and nextService are shared by the tests. Store values are read while holding the store's lock,
 * as every poll here does.
 */
package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import route.genie.navigator.R;
import route.genie.navigator.Service.DriverService;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.UI.Dialogs.ChangeVehicleDialog;
import route.genie.navigator.UI.Dialogs.HelpDialog;
import route.genie.navigator.WebSocket.WebSocketDriverManagerImpl;
import route.genie.navigator.backend.Backend;

/**
 * Jobs D12, D13 and D15 from the driver's home: the training video and the server's record of it,
 * the support phone and the restart, the help dialog that the route opens for a stop without its
 * order, and DriverService in the background (the location on the socket, the socket's reconnect,
 * the wake-up broadcast).
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingHelpAndServiceTest {

    private Backend backend;
    private ActivityController<MainActivity> main;
    private ServiceController<DriverService> service;
    /**
     * Registered on the EventBus before login so it sees the socket refusals; its settled() gates
     * the end of setup.
     */
    private final VehicleAndShiftTest.SocketRefusals refusals = new VehicleAndShiftTest.SocketRefusals();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logInAsDriver() throws Exception {
        backend = new Backend().start();
        // Starts unseen, so the video test can wait for the backend to flip this flag to true.
        backend.store().find("users", "id", 1).getAsJsonObject("profile").addProperty("training_video_seen", false);
        backend.store().company().getAsJsonObject("settings").addProperty("updated_order_view", true);
        // Points crm.url at this backend before anything logs in.
        System.setProperty("crm.url", backend.crmUrl());
        Screens.freshInstall();
        EventBus.getDefault().register(refusals);
        Intent home = LoginActivityTest.logIn(Screens.lookUpCompany("DEMO1"), "driver1", "drive-1", MainActivity.class);
        main = Robolectric.buildActivity(MainActivity.class, home).setup();
        Screens.currentShiftAnswered(main.get());
        // Only create() runs, with the DriverService intent picked out of the started-service
        // queue by nextService.
        service = Robolectric.buildService(DriverService.class, nextService(DriverService.class)).create();
        // Tests begin only after the refused pre_init has settled and no socket is held.
        Screens.waitUntil("the refused pre_init", () -> refusals.settled()
                && WebSocketDriverManagerImpl.getInstance().getWebSocket() == null);
    }

    @After
    public void stop() throws Exception {
        EventBus.getDefault().unregister(refusals);
        WebSocketDriverManagerImpl.getInstance().closeWebSocket();
        // The activity is torn down before the service, and the 300 ms idle lets queued work
        // finish before the backend stops.
        main.pause().stop().destroy();
        service.destroy();
        Screens.idle(300);
        backend.stop();
    }

    @Test
    public void trainingVideoPlaysAndTheServerRecordsItSeen() {
        Screens.click(main.get(), R.id.btn_training_video);
        Intent video = Screens.waitForActivity(main.get(), YouTubeVideoActivity.class);
        // Robolectric only records the started intent, so the player activity is built from it by
        // hand.
        Activity player = Robolectric.buildActivity(YouTubeVideoActivity.class, video).setup().get();
        JsonObject profile = backend.store().find("users", "id", 1).getAsJsonObject("profile");
        Screens.waitUntil("the video seen", () -> {
            synchronized (backend.store()) {
                return profile.get("training_video_seen").getAsBoolean();
            }
        });
        YouTubePlayerView view = player.findViewById(R.id.youtube_view);
        // In this setup the player view's first child is a TextView that carries the video id.
        assertEquals("TrMFjA9JmSA", ((TextView) view.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.btn_skip).getVisibility());
        Screens.click(player, R.id.btn_skip);
        assertTrue(player.isFinishing());
    }

    @Test
    public void supportPhoneDialsAndRestartGoesThroughTheLauncher() {
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.card_view_need_help).getVisibility());
        TextView phone = main.get().findViewById(R.id.tv_phone);
        // The phone text must hold exactly one link, and clicking it must produce an ACTION_VIEW
        // intent with a tel: URI.
        URLSpan[] links = ((Spanned) phone.getText()).getSpans(0, phone.length(), URLSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(phone);
        Intent dial = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:+15550100", dial.getData().toString());

        SecurityManager previous = System.getSecurityManager();
        // The restart click runs under LoginActivityTest.ExitBlocker, and finally restores the
        // previous manager even if the click throws.
        System.setSecurityManager(new LoginActivityTest.ExitBlocker());
        try {
            Screens.click(main.get(), R.id.img_restart_app);
        } finally {
            System.setSecurityManager(previous);
        }
        // The restart first stops DriverService, which the shadow application records in its
        // stopped-service queue.
        assertEquals(DriverService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The restart goes through LaunchActivity, which must then open MainActivity again.
        Intent restart = Screens.waitForActivity(main.get(), LaunchActivity.class);
        Activity launcher = Robolectric.buildActivity(LaunchActivity.class, restart).setup().get();
        Screens.waitForActivity(launcher, MainActivity.class);
    }

    @Test
    public void helpOpensFromTheRouteWhenTheDispatchersSideLostTheOrderOfAStop() {
        // Segments are turned on before the shift starts, and the test waits until the app's
        // preferences reflect them.
        backend.store().find("shifts", "id", 1).addProperty("with_segments", true);
        startShift();
        Screens.waitUntil("the route with segments", () -> SharedPreferencesManager.getInstance().getWithSegments());
        backend.routes().loseOrderOf("driver1", "DO:2");
        TabHost tabs = main.get().findViewById(R.id.tabhost);
        // TabHost ignores a switch to the tab already shown, so the test goes through tab 2 to
        // select tab 1 again.
        tabs.setCurrentTab(2);
        tabs.setCurrentTab(1);
        Screens.waitUntil("the help dialog", () -> helpDialog() != null);
        Dialog help = helpDialog();
        help.findViewById(R.id.btn_ok).performClick();
        // Runs the queued main-looper work so the dismissal takes effect before isShowing is
        // checked.
        Screens.idle(0);
        assertTrue(!help.isShowing());
    }

    @Test
    public void serviceSendsTheLocationReconnectsAndTheWakeUpRestartsIt() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName());
        app.sendBroadcast(boot);
        Screens.idle(100);
        // Before any shift has started, the boot broadcast must start no DriverService at all.
        assertNull(nextService(DriverService.class));

        startShift();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        EventBus.getDefault().post(route.genie.navigator.AppConstants.EventBusMessage.LOCATION_GRANTED);
        // Location is granted and announced over the EventBus, then 1.5 s of idling lets the app
        // act on it.
        Screens.idle(1500);
        moveTo(40.7128, -74.0060);
        JsonObject driver = backend.store().find("users", "id", 1);
        Screens.waitUntil("the location on the socket", () -> at(driver, 40.7128));
        moveTo(40.7306, -73.9352);
        // A second fix with a different latitude shows that updates keep flowing after the first
        // one.
        Screens.waitUntil("the next location", () -> at(driver, 40.7306));

        // The toast shadow is cleared so that the latest toast can only come from the reconnect.
        ShadowToast.reset();
        // Exactly one connection of driver 1 must be dropped; the socket must then init again and
        // show the connection toast.
        assertEquals(1, backend.dropConnections(1));
        Screens.waitUntil("the socket's init again", () -> backend.breaks().online(1));
        Screens.waitUntil("the toast", () -> app.getString(R.string.connection_is_established).equals(
                String.valueOf(ShadowToast.getTextOfLatestToast())));

        // With the shift running, the same boot broadcast now restarts DriverService.
        app.sendBroadcast(boot);
        Screens.idle(100);
        assertEquals(DriverService.class.getName(), nextService(DriverService.class).getComponent().getClassName());
    }

    /**
     * True only when the stored location's lat is exactly equal to the value the test sent.
     */
    private boolean at(JsonObject driver, double lat) {
        synchronized (backend.store()) {
            return driver.has("location") && driver.getAsJsonObject("location").get("lat").getAsDouble() == lat;
        }
    }

    /** A GPS fix a few seconds after the last one, through Robolectric's location shadow. */
    private void moveTo(double lat, double lng) {
        // The clock moves 2 s first, so the fix's time and elapsed realtime are later than those
        // of the previous fix.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        Screens.idle(0);
    }

    /** Starts today's shift with the vehicle of plate NYC1001, as the drawer's force login does. */
    private void startShift() {
        Screens.click(main.get(), R.id.btn_force_login);
        Screens.waitUntil("the vehicle dialog", () -> vehicleDialog() != null);
        View dialog = vehicleDialog().requireView();
        dialog.findViewById(R.id.btn_plate_number).performClick();
        // The plate field exists only after the plate tab has been opened.
        Screens.waitUntil("the plate tab", () -> dialog.findViewById(R.id.edt_plate) != null);
        ((EditText) dialog.findViewById(R.id.edt_plate)).setText("NYC1001");
        dialog.findViewById(R.id.btn_confirm).performClick();
        TextView shift = main.get().findViewById(R.id.btn_current_shift);
        // The shift counts as started once the button text changes and driver 1 is back online on
        // the socket.
        Screens.waitUntil("the shift in progress", () -> shift.getText().toString().startsWith("Shift in progress"));
        Screens.waitUntil("the driver on the socket", () -> backend.breaks().online(1));
    }

    /**
     * ShadowDialog also keeps dialogs that were dismissed, so only a HelpDialog that is still
     * showing counts; otherwise null.
     */
    private static Dialog helpDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof HelpDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Returns the first ChangeVehicleDialog that is added to MainActivity's fragment manager, or
     * null.
     */
    private ChangeVehicleDialog vehicleDialog() {
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChangeVehicleDialog && fragment.isAdded()) {
                return (ChangeVehicleDialog) fragment;
            }
        }
        return null;
    }

    /** The next started service of this class, skipping others; null when there is none. */
    private Intent nextService(Class<?> type) {
        // Each call consumes queue entries, and skipped intents are lost. With a queue of [other,
        // DriverService] it returns the DriverService intent; with [other] alone it returns null.
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null
                && !started.getComponent().getClassName().equals(type.getName())) {
            continue;
        }
        return started;
    }
}
