/*
 * Tests the case manager's home, CaseManagerActivity, as reached by manager1's login, against a
 * new Backend for each test. The static helpers find the content fragment, its recycler_data list
 * and rows by client name. A row has a view only once it is laid out, so lists are measured on a
 * tall page, and clients reads the names that the waits poll. Visit statuses are read and changed
 * directly in the backend's JSON store while holding the store's lock. reopenToday then reloads
 * the list so the app shows the changed status. Each test checks both the text on screen and the
 * numeric status held in the store.
 */
package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import route.genie.navigator.R;
import route.genie.navigator.Service.CaseManagerService;
import route.genie.navigator.Singleton.LocationSingleton;
import route.genie.navigator.UI.Fragments.CaregiverSupVisitsFragment;
import route.genie.navigator.UI.Fragments.FutureVisitsFragment;
import route.genie.navigator.UI.Fragments.PastVisitsFragment;
import route.genie.navigator.UI.Fragments.ProfileFragment;
import route.genie.navigator.UI.Fragments.TodayVisitsFragment;
import route.genie.navigator.backend.Backend;

/**
 * Case-manager jobs E1, E3, E4 and E5 from the login of manager1: the drawer's screens, working
 * today's visits, accepting and declining offered visits, and the socket's live visit changes.
 */
@RunWith(RobolectricTestRunner.class)
public class CaseManagerActivityTest {

    /**
     * Recreated in each test's setup.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend().start();
        System.setProperty("crm.url", backend.crmUrl());
        Screens.freshInstall();
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    /** Logs manager1 in and opens the case manager's home that the login leads to. */
    static FragmentActivity home() {
        // Company code DEMO1 is looked up first and manager1 logs in with it; the returned intent
        // builds the home.
        Intent intent = LoginActivityTest.logIn(Screens.lookUpCompany("DEMO1"), "manager1", "care-2",
                CaseManagerActivity.class);
        return Robolectric.buildActivity(CaseManagerActivity.class, intent).setup().get();
    }

    @Test
    public void drawerOpensTodayFutureHistorySupervisionAndProfile() {
        FragmentActivity home = home();
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(shown instanceof TodayVisitsFragment);
        // Today's list must hold exactly one row, Omar Price, which clients returns as "Omar
        // Price;".
        Screens.waitUntil("today's visits", () -> clients(list(home)).equals("Omar Price;"));

        open(home, 1);
        assertTrue(content(home) instanceof FutureVisitsFragment);
        Screens.waitUntil("the empty future list", () -> noVisit(home) == View.VISIBLE);

        open(home, 2);
        assertTrue(content(home) instanceof PastVisitsFragment);
        Screens.waitUntil("today's history", () -> clients(list(home)).equals("Omar Price;"));

        open(home, 3);
        assertTrue(content(home) instanceof CaregiverSupVisitsFragment);
        Screens.waitUntil("the empty supervision list", () -> noVisit(home) == View.VISIBLE);

        // Position 6 opens the profile; this test skips positions 4 and 5.
        open(home, 6);
        assertTrue(content(home) instanceof ProfileFragment);
        assertEquals("Carol Hart", ((TextView) home.findViewById(R.id.tv_driver_name)).getText().toString());
    }

    @Test
    public void todaysVisitGoesInRouteClocksInAndOutAndAnotherEndsInNoShowOrCancel() {
        FragmentActivity home = home();
        // The live JSON object of visit 1 in the backend's store; its status is read through this
        // object after each tap.
        JsonObject visit = backend.store().find("visits", "id", 1);
        tap(home, "Omar Price", R.id.btn_in_route);
        waitForStatus(home, "Omar Price", "In route");
        // Each step is paired with the stored code: In route is 4, In progress 5, No show 7 and
        // Canceled 8.
        assertEquals(4, status(visit));
        // Set before clock-in. The next test shows that a position far from this one gets the
        // no_a_radius toast instead.
        LocationSingleton.getInstance().setLastCoordinates(42.6471, -73.7591);
        tap(home, "Omar Price", R.id.btn_clock_in);
        waitForStatus(home, "Omar Price", "In progress");
        assertEquals(5, status(visit));
        tap(home, "Omar Price", R.id.btn_clock_out);
        waitForStatus(home, "Omar Price", "Completed");
        assertTrue(visit.has("end_time"));
        // After clock-out the row hides its clock-out button.
        assertEquals(View.GONE, row(list(home), "Omar Price").findViewById(R.id.btn_clock_out).getVisibility());

        // The status is reset under the store's lock, as every read of it in this class also takes
        // that lock. The list is then reopened so the row picks the change up.
        synchronized (backend.store()) {
            visit.addProperty("status", 4);
        }
        reopenToday(home);
        tap(home, "Omar Price", R.id.btn_no_show);
        waitForStatus(home, "Omar Price", "No show");
        assertEquals(7, status(visit));

        synchronized (backend.store()) {
            // 3 is the code that accepting an offer stores; from this status the row offers
            // Cancel.
            visit.addProperty("status", 3);
        }
        reopenToday(home);
        tap(home, "Omar Price", R.id.btn_cancel);
        waitForStatus(home, "Omar Price", "Canceled");
        assertEquals(8, status(visit));
    }

    @Test
    public void clockInAwayFromTheAddressOrOnAStaleRowShowsWhyAndChangesNothing() {
        FragmentActivity home = home();
        JsonObject visit = backend.store().find("visits", "id", 1);
        synchronized (backend.store()) {
            visit.addProperty("status", 4);
        }
        reopenToday(home);
        // A position away from the visit. The toast is checked straight after the tap, with no
        // wait, and the status stays 4.
        LocationSingleton.getInstance().setLastCoordinates(40.7128, -74.0060);
        tap(home, "Omar Price", R.id.btn_clock_in);
        assertEquals(home.getString(R.string.no_a_radius), ShadowToast.getTextOfLatestToast());
        assertEquals(4, status(visit));

        synchronized (backend.store()) {
            // The status changes only in the store, so the row on screen is stale and still offers
            // Clock in. The server refuses with a message that begins "A visit that is", and the
            // status stays 8.
            visit.addProperty("status", 8);
        }
        LocationSingleton.getInstance().setLastCoordinates(42.6471, -73.7591);
        tap(home, "Omar Price", R.id.btn_clock_in);
        Screens.waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast().startsWith("A visit that is"));
        assertEquals(8, status(visit));
    }

    /**
     * Taken under the store's lock, like every write in this class, so the value is read with a
     * consistent view of the object.
     */
    private int status(JsonObject visit) {
        synchronized (backend.store()) {
            return visit.get("status").getAsInt();
        }
    }

    @Test
    public void offeredVisitsAreAcceptedOrDeclinedFromThePanel() {
        // Sets up offers through the backend before the login, so they are there when the panel
        // first loads.
        backend.visits().offer(3, 2);
        FragmentActivity home = home();
        // The panel sits in the closed drawer and has no row views until it is laid out. It is
        // laid out again before each tap because its rows change.
        RecyclerView panel = laidOut(home.findViewById(R.id.recycler_view));
        TextView count = home.findViewById(R.id.tv_visit_count);
        Screens.waitUntil("two offers", () -> count.getText().toString().equals("2"));
        tapRow(laidOut(panel), "Martha Green", R.id.btn_accept);
        Screens.waitUntil("one offer", () -> count.getText().toString().equals("1"));
        // Accepting stores status 3 for visit 2; declining below stores status 2 for visit 3.
        assertEquals(3, status(backend.store().find("visits", "id", 2)));
        tapRow(laidOut(panel), "Omar Price", R.id.btn_decline);
        Screens.waitUntil("no offer", () -> count.getText().toString().equals("0"));
        assertEquals(2, status(backend.store().find("visits", "id", 3)));

        open(home, 1);
        Screens.waitUntil("the accepted visit among the future ones", () -> clients(list(home)).equals("Martha Green;"));
    }

    @Test
    public void theSocketBringsANewOfferAndADispatchersCancel() {
        FragmentActivity home = home();
        // The first service recorded as started must be CaseManagerService. Robolectric only
        // records a start, so the service is created here by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CaseManagerService.class.getName(), started.getComponent().getClassName());
        ServiceController<CaseManagerService> service = Robolectric.buildService(CaseManagerService.class, started).create();
        try {
            TextView count = home.findViewById(R.id.tv_visit_count);
            Screens.waitUntil("the first offer", () -> count.getText().toString().equals("1"));
            waitForStatus(home, "Omar Price", "Accepted");
            // The offer reaches only a socket that has logged in, so it is repeated until one has.
            Screens.waitUntil("the socket's login", () -> {
                backend.visits().offer(3, 2);
                Screens.idle(200);
                return count.getText().toString().equals("2");
            });
            backend.visits().cancel(1);
            waitForStatus(home, "Omar Price", "Canceled");
        } finally {
            service.destroy();
        }
    }

    /** Waits until the row of this client in the list on screen shows this status. */
    private static void waitForStatus(FragmentActivity home, String client, String status) {
        // Waits for the row to exist and for its tv_status text to match, because the row can
        // appear before its status updates.
        Screens.waitUntil(client + " " + status, () -> clients(list(home)).contains(client + ";")
                && ((TextView) row(list(home), client).findViewById(R.id.tv_status)).getText().toString().equals(status));
    }

    /** Opens the future visits and then today's again, which reloads today's list. */
    private static void reopenToday(FragmentActivity home) {
        // Switches to position 1 and back to 0. The wait ends as soon as the adapter has any item,
        // because an unbound row still adds ";".
        open(home, 1);
        open(home, 0);
        Screens.waitUntil("today's visits", () -> !clients(list(home)).isEmpty());
    }

    /** Taps a button on the row of this client in the list on screen. */
    private static void tap(FragmentActivity home, String client, int button) {
        Screens.waitUntil(client + "'s row", () -> clients(list(home)).contains(client + ";"));
        tapRow(list(home), client, button);
    }

    static void tapRow(RecyclerView list, String client, int button) {
        // row fails with an AssertionError if the client is absent, and the visibility check fails
        // on a hidden button, so a hidden action is never clicked.
        View view = row(list, client).findViewById(button);
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        Screens.idle(0);
    }

    static View row(RecyclerView list, String client) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Requires every position to be laid out, since findViewHolderForAdapterPosition
            // returns null for a row that has no view.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.tv_client)).getText().toString().equals(client)) {
                return row;
            }
        }
        throw new AssertionError("No row of " + client);
    }

    /** Taps the drawer's entry at this position. */
    static void open(FragmentActivity home, int position) {
        RecyclerView menu = laidOut(home.findViewById(R.id.recycler_menu));
        // Same precondition: the menu is laid out first so that a holder exists at this position.
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.idle(0);
    }

    static Fragment content(FragmentActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    static RecyclerView list(FragmentActivity home) {
        // requireView throws while the fragment has no view yet.
        return content(home).requireView().findViewById(R.id.recycler_data);
    }

    static int noVisit(FragmentActivity home) {
        return content(home).requireView().findViewById(R.id.layout_no_visit).getVisibility();
    }

    /** Lays the list out on a tall page, so that every row has its view (a closed drawer has none). */
    static RecyclerView laidOut(RecyclerView list) {
        // Rows that do not fit within 2000 pixels would still be left without views.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** The client names of the list's rows, each followed by ';' (empty for a row not yet laid out). */
    static String clients(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // An unbound row adds only ';'. For example, two rows with only the first bound give
            // "Omar Price;;", so an exact equals in a wait also requires every row to be bound.
            names.append(row == null ? "" : ((TextView) row.itemView.findViewById(R.id.tv_client)).getText()).append(';');
        }
        return names.toString();
    }

}
