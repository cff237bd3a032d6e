/*
 * Shared set-up and helpers for the trip tests. Before each test a fresh Backend is started and
 * the app is pointed at it through crm.url, location permissions are granted and the socket
 * refusal counter is registered. startShift then logs in, builds MainActivity, creates
 * DriverService from the intent the activity started, waits until the refused pre_init has
 * settled, and picks the vehicle by plate. arriveAt feeds a position and opens the card, and the
 * card and dialog finders lay views out by hand so that lists have rows to search. After each test
 * the counter, socket, activity, service and backend are torn down.
 */
package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import route.genie.navigator.R;
import route.genie.navigator.Service.DriverService;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.UI.Dialogs.ChangeVehicleDialog;
import route.genie.navigator.UI.Dialogs.VoucherPhotoCaptureDialog;
import route.genie.navigator.WebSocket.WebSocketDriverManagerImpl;
import route.genie.navigator.backend.Backend;

/**
 * The trips of jobs C7 to C13: driver3 starts the shift with segments in vehicle V-102 and drives
 * to the next point (a location fed through the location manager's shadow), where the app shows the
 * pick-up or drop-off card, against the stand-in backend.
 */
abstract class TripTestBase {

    /**
     * The backend for one test; its store is both edited before the shift and read in the
     * assertions.
     */
    Backend backend;
    /**
     * Null until startShift runs, which is what stop() checks.
     */
    ActivityController<MainActivity> main;
    ServiceController<DriverService> service;
    /**
     * Counts pre_init refusals posted over EventBus, so startShift can wait until they have
     * settled.
     */
    final VehicleAndShiftTest.SocketRefusals refusals = new VehicleAndShiftTest.SocketRefusals();

    @Before
    public void startBackend() throws Exception {
        // crm.url is set to this backend's address for each test, because each test starts a new
        // backend.
        backend = new Backend().start();
        System.setProperty("crm.url", backend.crmUrl());
        Screens.freshInstall();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        EventBus.getDefault().register(refusals);
    }

    @After
    public void stop() throws Exception {
        EventBus.getDefault().unregister(refusals);
        // The socket is closed before the backend stops, and the activity and service are
        // destroyed only when a shift was started.
        WebSocketDriverManagerImpl.getInstance().closeWebSocket();
        if (main != null) {
            main.pause().stop().destroy();
            service.destroy();
        }
        backend.stop();
    }

    VoucherPhotoCaptureDialog voucherDialog() {
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            // A view is required so callers can use requireView on the result.
            if (fragment instanceof VoucherPhotoCaptureDialog && fragment.isAdded() && fragment.getView() != null) {
                return (VoucherPhotoCaptureDialog) fragment;
            }
        }
        return null;
    }

    /** The dialog on screen that holds a view with this id, or null. */
    static Dialog dialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The shown-dialogs list can include dismissed dialogs, so isShowing is checked as
            // well.
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** The view with this id in a dialog on screen, laid out so that its lists have their rows. */
    static View shown(int id, int container) {
        Dialog dialog = dialogWith(container);
        if (dialog == null) {
            return null;
        }
        // Lays out the dialog's recycler_view when it has one and otherwise its whole decor view,
        // at 480 by 1600, so list rows exist before the id is looked up.
        View view = dialog.findViewById(R.id.recycler_view) != null ? dialog.findViewById(R.id.recycler_view) : dialog.getWindow().getDecorView();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
        return view.findViewById(id);
    }

    ViewGroup reasons() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown yet.
        return dialog == null ? null : dialog.findViewById(R.id.radio_g_reasons);
    }

    void startShift() {
        // Three active orders are expected unless a test has completed one first.
        startShift(3);
    }

    /** Logs driver3 in, starts the shift in vehicle NYC1002 and waits for this many active orders. */
    void startShift(int orders) {
        Intent home = LoginActivityTest.logIn(Screens.lookUpCompany("DEMO1"), "driver3", "drive-3", MainActivity.class);
        main = Robolectric.buildActivity(MainActivity.class, home).setup();
        Intent started;
        // Started services are recorded rather than run, so the loop skips intents until the
        // DriverService one, which is created by hand below.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !started.getComponent().getClassName().equals(DriverService.class.getName())) {
            continue;
        }
        Screens.currentShiftAnswered(main.get());
        service = Robolectric.buildService(DriverService.class, started).create();
        // Waits until the pre_init sent with no vehicle has been refused and its socket closed,
        // before the driver forces login.
        Screens.waitUntil("the refused pre_init", () -> refusals.settled());
        Screens.click(main.get(), R.id.btn_force_login);
        Screens.waitUntil("the vehicle dialog", () -> vehicleDialog() != null);
        View dialog = vehicleDialog().requireView();
        dialog.findViewById(R.id.btn_plate_number).performClick();
        Screens.waitUntil("the plate tab", () -> dialog.findViewById(R.id.edt_plate) != null);
        ((EditText) dialog.findViewById(R.id.edt_plate)).setText("NYC1002");
        dialog.findViewById(R.id.btn_confirm).performClick();
        // The shift has started once the app holds exactly this many active orders.
        Screens.waitUntil("the shift's orders", () -> OrdersSingleton.getInstance().getActiveOrders().size() == orders);
    }

    /** The device reports this position; the driver service checks it against the next point on its ticks. */
    void arriveAt(double lat, double lng) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider must be enabled for the simulated fix to be delivered.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
        View fab = main.get().findViewById(R.id.fab_show_pop);
        // The pick-up button shows only after the driver service has checked the new position on
        // one of its ticks; clicking it shows the card.
        Screens.waitUntil("the pulsing pick-up button", () -> fab.getVisibility() == View.VISIBLE);
        fab.performClick();
        Screens.idle(0);
    }

    JsonObject order(int id) {
        return backend.store().find("orders", "id", id);
    }

    /** Waits for the event card of this order. */
    View card(int orderId) {
        Screens.waitUntil("the card of order " + orderId, () -> findCard(orderId) != null);
        return findCard(orderId);
    }

    View findCard(int orderId) {
        RecyclerView events = main.get().findViewById(R.id.recycler_event);
        // A 480 by 4000 layout makes the event list bind its cards without a window.
        events.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        events.layout(0, 0, 480, 4000);
        for (int i = 0; i < events.getChildCount(); i++) {
            int position = events.getChildAdapterPosition(events.getChildAt(i));
            route.genie.navigator.Adapter.EventAdapter adapter = (route.genie.navigator.Adapter.EventAdapter) events.getAdapter();
            // Events without an order are skipped, and a negative position means the view is
            // unbound.
            if (position >= 0 && adapter.getListData().get(position).getOrder() != null
                    && adapter.getListData().get(position).getOrder().getId() == orderId) {
                return events.getChildAt(i);
            }
        }
        return null;
    }

    static void click(View card, int id) {
        View button = card.findViewById(id);
        // Fails the test at once when the card lacks this button, instead of raising a null
        // pointer later.
        assertFalse(button == null);
        button.performClick();
        Screens.idle(0);
    }

    ChangeVehicleDialog vehicleDialog() {
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChangeVehicleDialog && fragment.isAdded()) {
                return (ChangeVehicleDialog) fragment;
            }
        }
        return null;
    }

}
