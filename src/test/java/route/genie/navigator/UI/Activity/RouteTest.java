/*
 * Tests the route screens of a shift with segments against a local Backend and MapStandIn. Covered
 * are dragging stops in the Orders tab and saving or discarding the preview, a save refused
 * because the store changed meanwhile, going now to the earlier order and the refusal when it is
 * already in route, and the map tab's route following the device's fix and the backend's
 * resequencing. Each test first calls standIn to set up the store and take the company settings
 * for its flags, then startTheShift. This order matters, because the store must be edited before
 * the app logs in and loads it. The helpers then find fragments and views by walking the
 * activity's fragment list and view trees.
 */
package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zentatec.ngx.SKCoordinate;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import route.genie.navigator.Adapter.RouteAdapter;
import route.genie.navigator.Model.Route.VehicleRoute;
import route.genie.navigator.R;
import route.genie.navigator.Service.DriverService;
import route.genie.navigator.Singleton.LocationSingleton;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.UI.Fragments.NavigationZentatecMapFragment;
import route.genie.navigator.UI.Fragments.TripFragment;
import route.genie.navigator.WebSocket.WebSocketDriverManagerImpl;
import route.genie.navigator.backend.Backend;
import route.genie.navigator.backend.MapStandIn;

/**
 * Jobs C3 to C5 on a shift with route segments (driver1's shift in vehicle V-101 with orders 1
 * and 2 later today): reordering the route in the Orders tab and saving or discarding it
 * (route_sequence, route_sequence_apply, detailed_vehicle_route); going now to the next order
 * from its card (driver_go_now, in_route); navigating on the map tab to the next point
 * (next_point) while the socket carries the vehicle's location and the dispatcher's changes.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    /**
     * Format of the initial_time values written to the store: month first, with 24-hour time.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm");

    private Backend backend;
    private ActivityController<MainActivity> main;
    private ServiceController<DriverService> service;
    /**
     * Registered with EventBus in startTheShift and handed to OrdersTest.startShift; unregistered
     * in stop.
     */
    private final VehicleAndShiftTest.SocketRefusals refusals = new VehicleAndShiftTest.SocketRefusals();

    /** The map server (the map tab opens as the shift starts) and the stand-in with order 1 due in two hours and order 2 in four, on a shift with segments. */
    private JsonObject standIn() throws Exception {
        MapStandIn.start();
        backend = new Backend().start();
        System.setProperty("crm.url", backend.crmUrl());
        backend.store().find("shifts", "id", 1).addProperty("with_segments", true);
        backend.store().find("orders", "id", 1).addProperty("initial_time", LocalDateTime.now().plusHours(2).format(TIME));
        backend.store().find("orders", "id", 2).addProperty("initial_time", LocalDateTime.now().plusHours(4).format(TIME));
        // getAsJsonObject hands back the store's own settings object, so a test's addProperty on
        // it changes the company the app loads when it logs in.
        return backend.store().company().getAsJsonObject("settings");
    }

    private void startTheShift() throws Exception {
        Screens.freshInstall();
        EventBus.getDefault().register(refusals);
        Intent home = LoginActivityTest.logIn(Screens.lookUpCompany("DEMO1"), "driver1", "drive-1", MainActivity.class);
        main = Robolectric.buildActivity(MainActivity.class, home).setup();
        service = OrdersTest.startShift(main.get(), refusals);
        // Both active orders must be loaded before a test touches the route list or the event
        // cards.
        Screens.waitUntil("the shift's orders", () -> OrdersSingleton.getInstance().getActiveOrders().size() == 2);
    }

    @After
    public void stop() throws Exception {
        // EventBus.getDefault is shared across tests, so refusals must be unregistered here or it
        // would still be registered when the next test registers a new one.
        EventBus.getDefault().unregister(refusals);
        WebSocketDriverManagerImpl.getInstance().closeWebSocket();
        main.pause().stop().destroy();
        service.destroy();
        backend.stop();
    }

    @Test
    public void routeIsReorderedSavedAndDiscarded() throws Exception {
        // The flag is added before startTheShift so that the app already has it when it loads the
        // company.
        standIn().addProperty("updated_order_view", true);
        startTheShift();
        RecyclerView list = route(List.of("PU1", "DO1", "PU2", "DO2"));

        // Dragging row 2 (PU2) onto row 1 turns PU1, DO1, PU2, DO2 into PU1, PU2, DO1, DO2. This
        // is only a preview with the save and discard buttons showing, so shift 1 has no stored
        // sequence yet.
        drag(list, 2, 1);
        View buttons = trip().requireView().findViewById(R.id.buttons_content);
        Screens.waitUntil("the previewed route", () -> buttons.getVisibility() == View.VISIBLE);
        assertEquals(List.of("PU1", "PU2", "DO1", "DO2"), stops(list));
        assertFalse(backend.store().find("shifts", "id", 1).has("sequence"));
        trip().requireView().findViewById(R.id.btn_save).performClick();
        Screens.waitUntil("the saved route", () -> buttons.getVisibility() == View.GONE
                && backend.store().find("shifts", "id", 1).has("sequence"));
        // The saved sequence holds kind and order joined by a colon, so the stop PU2 is stored as
        // PU:2.
        assertEquals("[\"PU:1\",\"PU:2\",\"DO:1\",\"DO:2\"]", backend.store().find("shifts", "id", 1).get("sequence").toString());

        // Dragging row 3 (DO2) onto row 2 (DO1) would give PU1, PU2, DO2, DO1; discarding drops
        // that preview, so both the list and the stored sequence stay as saved.
        drag(list, 3, 2);
        Screens.waitUntil("the second preview", () -> buttons.getVisibility() == View.VISIBLE);
        trip().requireView().findViewById(R.id.btn_discard).performClick();
        Screens.idle(600);
        assertEquals(List.of("PU1", "PU2", "DO1", "DO2"), stops(list));
        assertEquals("[\"PU:1\",\"PU:2\",\"DO:1\",\"DO:2\"]", backend.store().find("shifts", "id", 1).get("sequence").toString());

        // Reopening the tab checks that the saved order, not the original one, is what the route
        // loads again.
        route(List.of("PU1", "PU2", "DO1", "DO2"));
    }

    @Test
    public void saveOfARouteThatChangedMeanwhileIsRefused() throws Exception {
        standIn().addProperty("updated_order_view", true);
        startTheShift();
        RecyclerView list = route(List.of("PU1", "DO1", "PU2", "DO2"));
        drag(list, 2, 1);
        View buttons = trip().requireView().findViewById(R.id.buttons_content);
        Screens.waitUntil("the previewed route", () -> buttons.getVisibility() == View.VISIBLE);
        // Taking order 2 off the route while the preview is open makes the store differ from what
        // the app loaded, so the save is refused with the message, the list is expected back at
        // the loaded order, and no sequence is stored.
        synchronized (backend.store()) {
            backend.store().find("orders", "id", 2).addProperty("route", 0);
        }

        trip().requireView().findViewById(R.id.btn_save).performClick();
        Screens.waitUntil("the refusal", () -> shows(main.get().getWindow().getDecorView(),
                "The route has changed since it was loaded; refresh it."));
        assertEquals(List.of("PU1", "DO1", "PU2", "DO2"), stops(list));
        assertFalse(backend.store().find("shifts", "id", 1).has("sequence"));
    }

    @Test
    public void goNowLeavesEarlyOnceTheLaterClientIsNamedAndThenTheOrderIsInRoute() throws Exception {
        standIn();
        startTheShift();
        // The first card offers going now; after the click the test waits for a card whose yes
        // button is visible.
        card(R.id.btn_go_now).findViewById(R.id.btn_go_now).performClick();

        View goNow = card(R.id.btn_go_now_yes);
        String info = ((TextView) goNow.findViewById(R.id.tv_info)).getText().toString();
        // Order 1 was set two hours ahead in standIn, so the offer should say about 120 minutes
        // early; the range 111 to 120 leaves room for the minutes that pass between standIn and
        // this check.
        Matcher earlier = Pattern.compile("If you want go now \\(earlier (\\d+) min\\).*").matcher(info);
        assertTrue(info, earlier.matches());
        assertTrue(info, Integer.parseInt(earlier.group(1)) > 110 && Integer.parseInt(earlier.group(1)) <= 120);
        // Exactly one later order is expected on the card, the one whose client is Martha Green.
        ViewGroup later = goNow.findViewById(R.id.order_content);
        assertEquals(1, later.getChildCount());
        assertTrue(((TextView) later.getChildAt(0).findViewById(R.id.tv_order_info)).getText().toString().startsWith("Martha Green ("));
        goNow.findViewById(R.id.btn_go_now_yes).performClick();

        // Status 5 in the store is order 1 in route, the status the map test pairs with the In
        // route label.
        Screens.waitUntil("order 1 in route", () -> backend.store().find("orders", "id", 1).get("status").getAsInt() == 5);
        TabHost tabs = main.get().findViewById(R.id.tabhost);
        // Selecting tab 2 and then tab 1 makes the Orders tab be entered afresh, even if it was
        // already current.
        tabs.setCurrentTab(2);
        tabs.setCurrentTab(1);
        RecyclerView list = OrdersTest.ordersList(main.get());
        Screens.waitUntil("the order in route in the list", () -> {
            OrdersTest.layOut(list);
            // The list must show one row In route and another still New.
            return shows(list, "In route") && shows(list, "New");
        });
    }

    @Test
    public void goNowAfterTheDispatcherSentTheDriverOnIsRefused() throws Exception {
        standIn();
        startTheShift();
        View card = card(R.id.btn_go_now);
        // Order 1 is put in route in the store after the card appeared, so the go-now request
        // meets an order already in route; a toast refuses it and no confirmation card shows.
        synchronized (backend.store()) {
            backend.store().find("orders", "id", 1).addProperty("status", 5);
        }
        card.findViewById(R.id.btn_go_now).performClick();

        Screens.waitUntil("the refusal", () -> "The driver is already in route to order #1."
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(findCard(R.id.btn_go_now_yes));
    }

    @Test
    public void mapNavigatesToTheNextPointWhichTheDispatcherMoves() throws Exception {
        // Both orders are stored as in route, with the label the app shows for it, before the
        // shift starts.
        standIn().addProperty("mobile_use_maps_online_mode", true);
        for (int id : new int[]{1, 2}) {
            backend.store().find("orders", "id", id).addProperty("status", 5);
            backend.store().find("orders", "id", id).addProperty("status_value", "In route");
        }
        startTheShift();
        Application application = RuntimeEnvironment.getApplication();
        // All permissions are granted in the shadow application, and onRequestPermissionsResult is
        // called with code 300. The results array is all zeros, which equals PERMISSION_GRANTED
        // for each entry, so this replays the answer a permission dialog would give.
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        shadowOf(application).grantPermissions(permissions);
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        main.get().onRequestPermissionsResult(300, permissions, new int[permissions.length]);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(42.66);
        fix.setLongitude(-73.77);
        // The fix is sent again on every pass of the wait, so it reaches the app whenever its
        // listener registers, until LocationSingleton holds a location.
        Screens.waitUntil("the device's fix", () -> {
            shadowOf(application.getSystemService(LocationManager.class)).simulateLocation(fix);
            return !LocationSingleton.getInstance().isLocationEmpty();
        });
        // Shift 1's location in the store shows that the fix went out on the socket; its latitude
        // must match 42.66 to within 1e-9.
        Screens.waitUntil("the location on the socket", () -> backend.store().find("shifts", "id", 1).has("location"));
        assertEquals(42.66, backend.store().find("shifts", "id", 1).getAsJsonObject("location").get("lat").getAsDouble(), 1e-9);

        TabHost tabs = main.get().findViewById(R.id.tabhost);
        // Tab 1 and then tab 0 opens the map tab afresh, now that the fix is known.
        tabs.setCurrentTab(1);
        tabs.setCurrentTab(0);
        Screens.waitUntil("the map", () -> main.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(page -> page instanceof NavigationZentatecMapFragment && page.getView() != null));
        // The expected text is computed from the same fix, 42.66 by -73.77, as the route screen
        // should show for this address.
        String mainStreet = miles(42.6526, -73.7562);
        Screens.waitUntil("the route to 100 Main St", () -> mainStreet.equals(route()));

        // The backend resequences driver1 with PU:2 first, so the route text moves to the second
        // address; the later call with PU:1 and true brings the first address back.
        backend.routes().resequence("driver1", List.of("PU:2"), false);
        String newScotland = miles(42.6530, -73.7750);
        Screens.waitUntil("the route to 43 New Scotland Ave", () -> newScotland.equals(route()));
        backend.routes().resequence("driver1", List.of("PU:1"), true);
        Screens.waitUntil("the route back to 100 Main St", () -> mainStreet.equals(route()));
    }

    /** The length of the navigation's route from the fix to this point, as its screen shows it. */
    private static String miles(double lat, double lng) {
        // distanceTo's result is taken as meters and divided by 1609.344 meters per mile, then
        // printed with one decimal in Locale.US so the decimal mark is a point: 1609.344 m gives
        // 1.0 mi.
        return String.format(Locale.US, "%.1f mi", new SKCoordinate(42.66, -73.77).distanceTo(new SKCoordinate(lat, lng)) / 1609.344);
    }

    /** The text of the navigation's route screen, or null while there is none. */
    private String route() {
        ViewGroup navigator = main.get().findViewById(R.id.map_content_navigator);
        // The null check in the loop condition returns null when the navigator container is not in
        // the layout; only the first TextView child is read.
        for (int i = 0; navigator != null && i < navigator.getChildCount(); i++) {
            if (navigator.getChildAt(i) instanceof TextView) {
                return ((TextView) navigator.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    /** Waits for the event card that shows this button. */
    private View card(int button) {
        Screens.waitUntil("the card with " + main.get().getResources().getResourceEntryName(button), () -> findCard(button) != null);
        // findCard is run again after the wait, because the card found inside the condition is not
        // kept.
        return findCard(button);
    }

    private View findCard(int button) {
        RecyclerView events = main.get().findViewById(R.id.recycler_event);
        // Laying out the list first makes its rows exist as children to search; a row counts only
        // when the button inside it is visible.
        OrdersTest.layOut(events);
        for (int i = 0; i < events.getChildCount(); i++) {
            View found = events.getChildAt(i).findViewById(button);
            if (found != null && found.getVisibility() == View.VISIBLE) {
                return events.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the Orders tab and waits for the route's stops, "PU1" for order 1's pick-up. */
    private RecyclerView route(List<String> expected) {
        TabHost tabs = main.get().findViewById(R.id.tabhost);
        // Tab 2 comes first because selecting the tab that is already current does nothing in
        // TabHost.
        tabs.setCurrentTab(2);
        tabs.setCurrentTab(1);
        Screens.waitUntil("the route", () -> trip() != null && trip().getView() != null);
        RecyclerView list = trip().requireView().findViewById(R.id.recycler_data);
        // The comparison uses the adapter's data through stops, not the bound rows, so it holds
        // even for rows off screen.
        Screens.waitUntil("the route " + expected, () -> stops(list).equals(expected));
        return list;
    }

    private TripFragment trip() {
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            // Only a TripFragment that is added counts; null means the Orders tab has none yet,
            // which the waits in route allow for.
            if (fragment instanceof TripFragment && fragment.isAdded()) {
                return (TripFragment) fragment;
            }
        }
        return null;
    }

    private static List<String> stops(RecyclerView list) {
        List<String> stops = new ArrayList<>();
        for (VehicleRoute stop : ((RouteAdapter) list.getAdapter()).getListData()) {
            // Each stop is its kind followed by its order, so kind PU with order 1 gives PU1.
            stops.add(stop.getKind() + stop.getOrder());
        }
        return stops;
    }

    /** Drags the row at from by its handle onto the row at to, as a finger would. */
    private static void drag(RecyclerView list, int from, int to) {
        OrdersTest.layOut(list);
        View handle = list.getChildAt(from).findViewById(R.id.img_drag);
        Rect box = new Rect();
        handle.getDrawingRect(box);
        list.offsetDescendantRectToMyCoords(handle, box);
        float x = box.centerX();
        float y = box.centerY();
        // The finger moves by the gap between the two rows' tops plus 20 pixels further in the
        // drag's direction, so the dragged row passes the target. From a row at top 200 to one at
        // top 100, that is 100 - 200 - 20 = -120.
        float distance = list.getChildAt(to).getTop() - list.getChildAt(from).getTop() + Math.signum(to - from) * 20;
        long start = SystemClock.uptimeMillis();
        // The down, ten moves 20 ms apart with a layout after each so the rows shift as the finger
        // goes, and the up at 300 ms make one continuous gesture from the handle's center.
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 20, MotionEvent.ACTION_MOVE, x, y + distance * step / 10, 0));
            OrdersTest.layOut(list);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 300, MotionEvent.ACTION_UP, x, y + distance, 0));
        Screens.idle(0);
    }

    /** True when a view under root shows this text. */
    static boolean shows(View root, String text) {
        // Walks the whole tree recursively and needs an exact match of the full text, so a
        // TextView that holds more than this text does not count.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
