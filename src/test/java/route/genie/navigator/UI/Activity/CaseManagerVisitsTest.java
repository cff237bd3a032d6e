/*
 * Drives the case-manager screens under Robolectric against an in-process Backend, whose JSON
 * store the tests both seed and inspect. Each test starts a new Backend and resets the install,
 * then logs in through CaseManagerActivityTest.home(). It changes visit rows in the store and
 * drives the home drawer, the detail activity, the date pickers, the location shadow or the
 * messaging service. It then polls with Screens.waitUntil until the store or the views reach the
 * expected state. Field reads and writes on stored JsonObjects are made while holding the
 * backend.store() monitor.
 */
package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import route.genie.navigator.R;
import route.genie.navigator.Service.CaseManagerService;
import route.genie.navigator.Service.FireBaseMessagingService;
import route.genie.navigator.Singleton.LocationSingleton;
import route.genie.navigator.UI.Fragments.AvailabilityFragment;
import route.genie.navigator.UI.Fragments.AvailableVisitsFragment;
import route.genie.navigator.backend.Backend;

/**
 * Case-manager jobs E2 and E6 to E11 from the login of manager1: the service's live location and
 * visit radius, the future, history, supervision and available visits, the visit detail with its
 * notes, the availability screen, and a visit push.
 */
@RunWith(RobolectricTestRunner.class)
public class CaseManagerVisitsTest {

    /**
     * The order of this array is the order of the list that shown() returns, so every expected
     * button list passed to step must follow it (for example cancel before in-route).
     */
    private static final int[] BUTTONS = {R.id.btn_accept, R.id.btn_decline, R.id.btn_cancel, R.id.btn_in_route,
            R.id.btn_clock_in, R.id.btn_no_show, R.id.btn_clock_out, R.id.btn_complete};

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend().start();
        // The crm.url property is set to this backend's address before the install is reset and
        // any screen is built.
        System.setProperty("crm.url", backend.crmUrl());
        Screens.freshInstall();
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    @Test
    public void theServiceSendsTheShadowsLocationAndMarksTheVisitInRadiusOnlyAtItsAddress() {
        JsonObject visit = visit(1);
        JsonObject manager = backend.store().find("users", "id", 2);
        set(visit, "status", 4);
        CaseManagerActivityTest.home();
        // Fine location is granted before the service is created, so it is in place when the
        // service starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // This takes the first service start queued since home(). The test relies on it being the
        // CaseManagerService intent, which buildService then uses.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<CaseManagerService> service = Robolectric.buildService(CaseManagerService.class, started).create();
        try {
            // This point is far from the visit's address, which the test later reaches at 42.6471,
            // -73.7591.
            moveTo(40.7128, -74.0060);
            Screens.waitUntil("the far location on the socket", () -> latitude(manager) == 40.7128);
            synchronized (backend.store()) {
                // Dropping the stored location and waiting for it to come back shows that the
                // service keeps sending on later ticks, not only once.
                manager.remove("location");
            }
            Screens.waitUntil("the next tick", () -> latitude(manager) == 40.7128);
            synchronized (backend.store()) {
                // After two ticks at the far point, the visit must still have no in_radius_time.
                assertFalse(visit.has("in_radius_time"));
            }
            moveTo(42.6471, -73.7591);
            Screens.waitUntil("the visit in radius", () -> {
                synchronized (backend.store()) {
                    return visit.has("in_radius_time");
                }
            });
            // A delta of 0 asks for the exact latitude sent by the last moveTo.
            assertEquals(42.6471, latitude(manager), 0);
        } finally {
            service.destroy();
        }
    }

    @Test
    public void futureVisitsListTheAcceptedOnesAndARowOpensItsDetail() {
        set(visit(2), "status", 3);
        FragmentActivity home = CaseManagerActivityTest.home();
        // This opens entry 1 of the home screen, which the test expects to list only the accepted
        // visit.
        CaseManagerActivityTest.open(home, 1);
        Screens.waitUntil("the future visit", () -> CaseManagerActivityTest.clients(list(home)).equals("Martha Green;"));
        CaseManagerActivityTest.row(list(home), "Martha Green").performClick();
        Activity detail = detail(Screens.waitForActivity(home, DetailActivity.class), "Martha Green");
        assertEquals("12 Lark St, Albany, NY", text(detail, R.id.tv_address));
    }

    @Test
    public void historyReloadsForEachPickedDateAndAnEmptyRangeShowsNoVisit() {
        FragmentActivity home = CaseManagerActivityTest.home();
        CaseManagerActivityTest.open(home, 2);
        // With the default range, only today's visit (Omar Price) is listed.
        Screens.waitUntil("today's history", () -> CaseManagerActivityTest.clients(list(home)).equals("Omar Price;"));
        pickDate(home, R.id.btn_date_from, -5);
        // A range from 5 days ago to today adds Martha Green's visit. The next two picks narrow
        // this range: ending at yesterday drops today's Omar Price, and ending 4 days ago leaves
        // nothing. So Martha Green's visit lies between 3 and 1 days ago.
        waitForHistory(home, "Omar Price;Martha Green;");
        pickDate(home, R.id.btn_date_to, -1);
        waitForHistory(home, "Martha Green;");
        pickDate(home, R.id.btn_date_to, -4);
        waitForHistory(home, "");
    }

    @Test
    public void aDueSupervisionVisitIsCompletedAndLeavesTheList() {
        JsonObject visit = visit(2);
        set(visit, "status", 0);
        synchronized (backend.store()) {
            // The plan_start uses the MM/dd/yyyy HH:mm form, set to 14:00 today, so the visit
            // counts as due today.
            visit.addProperty("plan_start", LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy")) + " 14:00");
        }
        FragmentActivity home = CaseManagerActivityTest.home();
        CaseManagerActivityTest.open(home, 3);
        Screens.waitUntil("the supervision visit", () -> CaseManagerActivityTest.clients(list(home)).equals("Martha Green;"));
        CaseManagerActivityTest.tapRow(list(home), "Martha Green", R.id.btn_complete);
        Screens.waitUntil("the empty supervision list", () -> CaseManagerActivityTest.noVisit(home) == View.VISIBLE
                && list(home).getAdapter().getItemCount() == 0);
        // Status 6 is the same value that clock-out reaches, so completing a supervision visit
        // ends it.
        assertEquals(6, status(visit));
    }

    @Test
    public void theDetailShowsItsNotesAndTheButtonsOfItsStatusWhichMoveTheVisit() {
        FragmentActivity home = CaseManagerActivityTest.home();
        Screens.waitUntil("today's visit", () -> CaseManagerActivityTest.clients(list(home)).equals("Omar Price;"));
        CaseManagerActivityTest.row(list(home), "Omar Price").performClick();
        Activity detail = detail(Screens.waitForActivity(home, DetailActivity.class), "Omar Price");
        RecyclerView notes = CaseManagerActivityTest.laidOut(detail.findViewById(R.id.recycler_view));
        Screens.waitUntil("the visit's note", () -> notes.getAdapter().getItemCount() == 1);
        assertEquals("Bring the medication list.", ((TextView) notes.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_note_message)).getText().toString());

        // For visit 1 the expected states are: cancel and in-route shown; in-route leads to 4,
        // with clock-in and no-show; clock-in leads to 5, with clock-out; clock-out leads to 6,
        // with no buttons.
        step(detail, 1, R.id.btn_in_route, 4, R.id.btn_cancel, R.id.btn_in_route);
        // The last coordinates are placed at the visit's address before the clock-in tap.
        LocationSingleton.getInstance().setLastCoordinates(42.6471, -73.7591);
        step(detail, 1, R.id.btn_clock_in, 5, R.id.btn_clock_in, R.id.btn_no_show);
        step(detail, 1, R.id.btn_clock_out, 6, R.id.btn_clock_out);
        assertEquals(Arrays.asList(), shown(detail));

        // The home screen's own recycler_view lists the offered visits; visit 2 is offered there
        // with status 2.
        RecyclerView panel = CaseManagerActivityTest.laidOut(home.findViewById(R.id.recycler_view));
        Screens.waitUntil("the offer", () -> CaseManagerActivityTest.clients(panel).equals("Martha Green;"));
        CaseManagerActivityTest.row(panel, "Martha Green").performClick();
        Activity offered = detail(Screens.waitForActivity(home, DetailActivity.class), "Martha Green");
        assertFalse(offered.findViewById(R.id.img_navigate_to).isShown());
        // Accept moves the offer from 2 to 3. Before the tap, only accept and decline show, and
        // the navigate icon is hidden.
        step(offered, 2, R.id.btn_accept, 3, R.id.btn_accept, R.id.btn_decline);
        // The accepted visit can be navigated to again.
        assertTrue(offered.findViewById(R.id.img_navigate_to).isShown());
    }

    @Test
    public void theDrawerOpensTheAvailableVisitsAndTheAvailability() {
        FragmentActivity home = CaseManagerActivityTest.home();
        CaseManagerActivityTest.open(home, 4);
        assertTrue(CaseManagerActivityTest.content(home) instanceof AvailableVisitsFragment);
        Screens.waitUntil("the unassigned visit", () -> CaseManagerActivityTest.clients(list(home)).equals("Omar Price;"));
        CaseManagerActivityTest.open(home, 5);
        assertTrue(CaseManagerActivityTest.content(home) instanceof AvailabilityFragment);
    }

    @Test
    public void visitPushesPostNotificationsThatOpenTheirOwnVisitsAndAnotherKindShowsNothing() {
        CaseManagerActivityTest.home();
        FireBaseMessagingService messaging = Robolectric.buildService(FireBaseMessagingService.class).create().get();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        long sent = System.currentTimeMillis();
        // A BUNDLE_NEW_ORDER push must post no notification for a case manager.
        messaging.onMessageReceived(push("BUNDLE_NEW_ORDER", 1, sent));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        messaging.onMessageReceived(push("BUNDLE_VISIT_DETAIL", 1, sent));
        // The second visit push is stamped one second after the first, and both must be posted as
        // separate notifications.
        messaging.onMessageReceived(push("BUNDLE_VISIT_DETAIL", 2, sent + 1000));
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(2, posted.size());
        // The saved intent of each notification's PendingIntent is rebuilt into a DetailActivity,
        // which must show the client of that push's visit.
        Intent older = shadowOf(notificationOf(posted, "Visit 1 changed").contentIntent).getSavedIntent();
        assertEquals(DetailActivity.class.getName(), older.getComponent().getClassName());
        detail(older, "Omar Price");
        detail(shadowOf(notificationOf(posted, "Visit 2 changed").contentIntent).getSavedIntent(), "Martha Green");
    }

    @Test
    public void theLaunchersPushExtrasLeadThroughTheLoginToTheVisit() {
        CaseManagerActivityTest.home();
        // The extras copy the data of a push, with visit_id as a string as FCM sends it.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)
                .putExtra("kind", "BUNDLE_VISIT_DETAIL").putExtra("visit_id", "1");
        Activity launcher = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        // Each step builds the activity from the intent the previous one started: launcher to
        // login, to home, to the visit's detail.
        Activity login = Robolectric.buildActivity(LoginActivity.class,
                Screens.waitForActivity(launcher, LoginActivity.class)).setup().get();
        Activity home = Robolectric.buildActivity(CaseManagerActivity.class,
                Screens.waitForActivity(login, CaseManagerActivity.class)).setup().get();
        detail(Screens.waitForActivity(home, DetailActivity.class), "Omar Price");
    }

    /** A push as FCM delivers it: a notification body and the data kind and visit_id, sent at this time. */
    private static RemoteMessage push(String kind, int visitId, long sent) {
        // The keys follow the bundle layout that RemoteMessage reads. The body text built here is
        // what notificationOf matches later.
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.notification.body", "Visit " + visitId + " changed");
        bundle.putLong("google.sent_time", sent);
        bundle.putString("kind", kind);
        bundle.putString("visit_id", String.valueOf(visitId));
        return new RemoteMessage(bundle);
    }

    /** The posted notification whose text is this body. */
    private static Notification notificationOf(List<Notification> posted, String body) {
        // Notifications are matched on their big-text extra. String.valueOf turns a missing extra
        // into "null", so one with no big text simply fails to match.
        for (Notification notification : posted) {
            if (body.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)))) {
                return notification;
            }
        }
        throw new AssertionError("No notification says " + body);
    }

    /** Opens the detail screen with this intent and waits until it shows the visit of this client. */
    private static Activity detail(Intent intent, String client) {
        // setup() takes the activity through create, start and resume. The wait also requires
        // main_content to be visible, so the visit has finished loading and is not just titled.
        Activity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        Screens.waitUntil(client + "'s visit", () -> text(detail, R.id.tv_client).equals(client)
                && detail.findViewById(R.id.main_content).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Checks the buttons on screen, taps one and waits until the stand-in and the screen have the new status. */
    private void step(Activity detail, int visitId, int button, int next, Integer... buttons) {
        // The buttons are checked before the tap, so a wrong starting state fails here and not
        // later.
        assertEquals(Arrays.asList(buttons), shown(detail));
        detail.findViewById(button).performClick();
        // The wait needs both the store's new status and the tapped button's disappearance, so the
        // screen has caught up with the server.
        Screens.waitUntil("status " + next, () -> status(visit(visitId)) == next
                && !shown(detail).contains(button));
    }

    /** The action buttons that show on the detail screen. */
    private static List<Integer> shown(Activity detail) {
        List<Integer> shown = new ArrayList<>();
        for (int id : BUTTONS) {
            // isShown() is true only when the view and all its ancestors are visible, so buttons
            // inside a hidden container are not counted.
            if (detail.findViewById(id).isShown()) {
                shown.add(id);
            }
        }
        return shown;
    }

    /** Taps the date field until its picker opens, and sets the date this many days from today. */
    private static void pickDate(FragmentActivity home, int field, int days) {
        // The picker is detected as a dialog different from the latest one before the tap.
        Dialog before = ShadowDialog.getLatestDialog();
        Screens.waitUntil("the date picker", () -> {
            // The field is tapped again on every poll until a new dialog appears, in case an early
            // tap has no effect.
            CaseManagerActivityTest.content(home).requireView().findViewById(field).performClick();
            return ShadowDialog.getLatestDialog() != before;
        });
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate date = LocalDate.now().plusDays(days);
        // DatePickerDialog months are zero-based, so March (month value 3) is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(0);
    }

    private static void waitForHistory(FragmentActivity home, String clients) {
        SwipeRefreshLayout refresh = CaseManagerActivityTest.content(home).requireView().findViewById(R.id.swipe_container);
        // The wait needs the refresh to have ended as well as the right clients, so a list still
        // reloading is not accepted.
        Screens.waitUntil("the history " + clients, () -> !refresh.isRefreshing()
                && CaseManagerActivityTest.clients(CaseManagerActivityTest.laidOut(list(home))).equals(clients));
    }

    private void moveTo(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The clock moves 5 seconds before each fix, so every simulated location carries a later
        // wall time and elapsed-realtime than the one before.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
        Screens.idle(0);
    }

    private double latitude(JsonObject user) {
        synchronized (backend.store()) {
            // 0 stands for no location. None of the coordinates these tests send has latitude 0,
            // so the waits on a real latitude cannot pass early.
            return user.has("location") ? user.getAsJsonObject("location").get("lat").getAsDouble() : 0;
        }
    }

    private static RecyclerView list(FragmentActivity home) {
        return CaseManagerActivityTest.laidOut(CaseManagerActivityTest.list(home));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JsonObject visit(int id) {
        return backend.store().find("visits", "id", id);
    }

    private void set(JsonObject visit, String field, int value) {
        synchronized (backend.store()) {
            visit.addProperty(field, value);
        }
    }

    private int status(JsonObject visit) {
        synchronized (backend.store()) {
            return visit.get("status").getAsInt();
        }
    }
}
