/*
 * One Robolectric test runs a whole transit route from MainActivity against a local Backend, with
 * transit switched on for both the company and the driver. The menu opens the schedule screen,
 * which shows today's departure and the coming week. The route is then started through
 * ChangeVehicleDialog, and a GPS fix brings up the stop dialog. A QR scan boards a ticket, a
 * second scan of it is declined, and the stop is completed. Last, arriving at the depot closes the
 * route. Setup matches the other driver tests and picks DriverService out of the started-service
 * queue inline. Every check polls either the UI or the backend's store, and store reads hold the
 * store's lock.
 */
package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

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

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import route.genie.navigator.R;
import route.genie.navigator.Service.DriverService;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.State;
import route.genie.navigator.UI.Dialogs.ChangeVehicleDialog;
import route.genie.navigator.UI.Dialogs.TransitStopDialog;
import route.genie.navigator.UI.Fragments.QRCodeTransitFragment;
import route.genie.navigator.UI.Fragments.TransitScheduleFragment;
import route.genie.navigator.UI.Fragments.TransitScheduleFutureFragment;
import route.genie.navigator.UI.Fragments.TransitScheduleTodayFragment;
import route.genie.navigator.UI.Fragments.TransitStopsFragment;
import route.genie.navigator.ViewModel.TransitQRCodeViewModel;
import route.genie.navigator.WebSocket.WebSocketDriverManagerImpl;
import route.genie.navigator.backend.Backend;

/**
 * Job D11: with transit on for the company and the driver, today's and future schedules, starting
 * today's route with the vehicle (chosen in ChangeVehicleDialog while the socket is down, then
 * looked up by name), arriving at the stop by location, boarding by QR, completing the stop and
 * closing the route at the depot; a ticket used twice is declined.
 */
@RunWith(RobolectricTestRunner.class)
public class TransitTest {

    /**
     * The uuid under which the backend's transit_tickets holds the ticket that is scanned.
     */
    private static final String TICKET = "3f6c1a52-0b7e-4d1c-9a51-7d2e8c4b1f00";

    private Backend backend;
    private ActivityController<MainActivity> main;
    private ServiceController<DriverService> service;
    private final VehicleAndShiftTest.SocketRefusals refusals = new VehicleAndShiftTest.SocketRefusals();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logInWithTransit() throws Exception {
        backend = new Backend().start();
        // Transit is enabled at company level and for user 1; the schedule screen below depends on
        // both.
        backend.store().company().getAsJsonObject("profile_settings").addProperty("use_transit", true);
        backend.store().find("users", "id", 1).getAsJsonObject("profile").addProperty("transit_enabled", true);
        System.setProperty("crm.url", backend.crmUrl());
        Screens.freshInstall();
        EventBus.getDefault().register(refusals);
        // Fine location is granted before login, so the app has it from the start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent home = LoginActivityTest.logIn(Screens.lookUpCompany("DEMO1"), "driver1", "drive-1", MainActivity.class);
        main = Robolectric.buildActivity(MainActivity.class, home).setup();
        // Drains the started-service queue up to the DriverService intent; started is null if
        // there is none.
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null
                && !started.getComponent().getClassName().equals(DriverService.class.getName())) {
            continue;
        }
        Screens.currentShiftAnswered(main.get());
        service = Robolectric.buildService(DriverService.class, started).create();
        Screens.waitUntil("the refused pre_init", () -> refusals.settled()
                && WebSocketDriverManagerImpl.getInstance().getWebSocket() == null);
    }

    @After
    public void stop() throws Exception {
        EventBus.getDefault().unregister(refusals);
        WebSocketDriverManagerImpl.getInstance().closeWebSocket();
        main.pause().stop().destroy();
        service.destroy();
        Screens.idle(300);
        backend.stop();
    }

    @Test
    public void transitRouteRunsFromStartToTheDepot() {
        // The menu row at index 4 is the one that opens the transit schedule screen, as the wait
        // confirms.
        ShiftListsTest.row(main.get().findViewById(R.id.recycler_menu), 4).performClick();
        Screens.waitUntil("the transit screen", () -> current() instanceof TransitScheduleFragment);
        RecyclerView today = page(TransitScheduleTodayFragment.class);
        Screens.waitUntil("today's schedule", () -> today.getAdapter().getItemCount() == 1);
        assertEquals("09:00", ShiftListsTest.text(ShiftListsTest.row(today, 0), R.id.tv_time));
        RecyclerView future = page(TransitScheduleFutureFragment.class);
        // The future page lists seven days, and its first row is tomorrow in MM/dd/yyyy format
        // followed by " - All week".
        Screens.waitUntil("the coming week", () -> future.getAdapter().getItemCount() == 7);
        assertEquals(LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("MM/dd/yyyy")) + " - All week",
                ShiftListsTest.text(ShiftListsTest.row(future, 0), R.id.tv_date));

        // The start card on today's row opens the vehicle dialog.
        ShiftListsTest.row(today, 0).findViewById(R.id.cardView_start).performClick();
        Screens.waitUntil("the vehicle dialog", () -> find(ChangeVehicleDialog.class) != null);
        View dialog = find(ChangeVehicleDialog.class).requireView();
        dialog.findViewById(R.id.btn_plate_number).performClick();
        Screens.waitUntil("the plate tab", () -> dialog.findViewById(R.id.edt_plate) != null);
        ((EditText) dialog.findViewById(R.id.edt_plate)).setText("NYC1001");
        dialog.findViewById(R.id.btn_confirm).performClick();
        // The route counts as started once the backend holds a route for driver 1 and the start
        // card is hidden.
        Screens.waitUntil("the started route", () -> route() != null
                && ShiftListsTest.row(today, 0).findViewById(R.id.cardView_start).getVisibility() == View.GONE);
        assertEquals(1, route().get("vehicle").getAsInt());

        // A fix at these coordinates brings up TransitStopDialog; the wait also needs its view,
        // because requireView throws before the view exists.
        moveTo(42.6526, -73.7562);
        Screens.waitUntil("the stop dialog", () -> find(TransitStopDialog.class) != null
                && find(TransitStopDialog.class).getView() != null);
        TransitStopDialog stop = find(TransitStopDialog.class);
        assertEquals("Capitol", ((TextView) stop.requireView().findViewById(R.id.tv_stop_name)).getText().toString());
        // The scanner is a child fragment of the dialog, and onQrCodeDetect is called on it
        // directly with the ticket string.
        QRCodeTransitFragment scanner = (QRCodeTransitFragment) stop.getChildFragmentManager().findFragmentById(R.id.fragment_transit_stop);
        scanner.onQrCodeDetect(TICKET);
        JsonObject ticket = backend.store().find("transit_tickets", "uuid", TICKET);
        // The backend records the boarding by giving the ticket a segment.
        Screens.waitUntil("the boarding", () -> {
            synchronized (backend.store()) {
                return ticket.has("segment");
            }
        });
        // ViewModelProvider(scanner) returns the view model scoped to the scanner, so scans is the
        // live data that onQrCodeDetect updates.
        MutableLiveData<State> scans = new ViewModelProvider(scanner).get(TransitQRCodeViewModel.class).getLiveData();
        Screens.waitUntil("the used ticket declined", () -> {
            // Each poll scans again until the live data holds an ErrorState with the used-ticket
            // message.
            scanner.onQrCodeDetect(TICKET);
            return scans.getValue() instanceof ErrorState
                    && ((ErrorState) scans.getValue()).getError_message().equals("This ticket has already been used.");
        });

        stop.requireView().findViewById(R.id.btn_next_stop).performClick();
        // The segment to check is the one the boarding wrote onto the ticket; it is complete once
        // it has time_completed.
        JsonObject visited = backend.store().find("transit_segments", "id", ticket.get("segment").getAsInt());
        Screens.waitUntil("the completed stop", () -> {
            synchronized (backend.store()) {
                return visited.has("time_completed");
            }
        });

        // Lets 600 ms of pending work run before today's row is tapped.
        Screens.idle(600);
        ShiftListsTest.row(today, 0).performClick();
        Screens.waitUntil("the stops", () -> current() instanceof TransitStopsFragment && current().getView() != null);
        RecyclerView stops = current().requireView().findViewById(R.id.recycler_data);
        // After the only stop, the one row left is the way back to the depot.
        Screens.waitUntil("the way back", () -> stops.getAdapter().getItemCount() == 1);
        View depot = ShiftListsTest.row(stops, 0);
        assertEquals("Arrived at depot", ShiftListsTest.text(depot, R.id.btn_arrived));
        depot.findViewById(R.id.btn_arrived).performClick();
        // Arriving at the depot empties the list, leaves the route with status 3 and shows the
        // no-data layout.
        Screens.waitUntil("the closed route", () -> stops.getAdapter().getItemCount() == 0);
        assertEquals(3, route().get("status").getAsInt());
        assertEquals(View.VISIBLE, current().requireView().findViewById(R.id.layout_no_data).getVisibility());
    }

    /**
     * Re-reads the store on every call, so it is null until the backend creates the route.
     */
    private JsonObject route() {
        synchronized (backend.store()) {
            return backend.store().find("transit_routes", "driver", 1);
        }
    }

    private Fragment current() {
        return main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_shift_content);
    }

    /** The list on one of the transit screen's pages. */
    private RecyclerView page(Class<? extends Fragment> type) {
        // Waits until a child page of that type exists and has a view, then returns that page's
        // recycler_data list.
        Screens.waitUntil(type.getSimpleName(), () -> current().getChildFragmentManager().getFragments().stream()
                .anyMatch(page -> type.isInstance(page) && page.getView() != null));
        Fragment page = current().getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
        return page.requireView().findViewById(R.id.recycler_data);
    }

    /**
     * Returns the first added fragment of that type in MainActivity's fragment manager, or null.
     */
    private <T extends Fragment> T find(Class<T> type) {
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** A GPS fix a few seconds after the last one, through Robolectric's location shadow. */
    private void moveTo(double lat, double lng) {
        // The clock moves 2 s first, so the fix's time and elapsed realtime come after those of
        // any earlier fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        Screens.idle(0);
    }
}
