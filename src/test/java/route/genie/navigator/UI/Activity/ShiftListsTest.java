/*
 * Tests of the drawer's today, future and past shift lists, each run against a Backend started for
 * that test, with driver1 logged into MainActivity. Before login, the setup sets
 * login_logout_anytime to false in the driver's stored profile. A test opens a list with
 * openFromDrawer, which clicks a drawer menu row and returns the RecyclerView of the fragment
 * placed in fragment_shift_content. It then reads rows laid out by row and opens a shift with
 * openShift, which waits for ShiftFragment and then its first child page. The past-shift tests set
 * the date range through pickDate, which drives the DatePickerDialog.
 */
package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.UI.Dialogs.ChangeVehicleDialog;
import route.genie.navigator.UI.Fragments.FutureShiftsFragment;
import route.genie.navigator.UI.Fragments.PastShiftsFragment;
import route.genie.navigator.UI.Fragments.ShiftFragment;
import route.genie.navigator.UI.Fragments.TodayShiftsFragment;
import route.genie.navigator.backend.Backend;

/**
 * Jobs B3 to B5: the drawer's today's, future and past shifts, each opened into the shift's own
 * screen with its orders.
 */
@RunWith(RobolectricTestRunner.class)
public class ShiftListsTest {

    /**
     * The format of the day part of plan_start in the store; the early-start test appends " 23:59"
     * to it.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    private Backend backend;
    private ActivityController<MainActivity> main;

    @Before
    public void logInAsDriver() throws Exception {
        backend = new Backend().start();
        System.setProperty("crm.url", backend.crmUrl());
        Screens.freshInstall();
        // driver1 asks the dispatcher before starting a shift early.
        backend.store().find("users", "username", "driver1").getAsJsonObject("profile").addProperty("login_logout_anytime", false);
        Intent home = LoginActivityTest.logIn(Screens.lookUpCompany("DEMO1"), "driver1", "drive-1", MainActivity.class);
        // setup() moves the activity to resumed, so the drawer's menu is available to every test.
        main = Robolectric.buildActivity(MainActivity.class, home).setup();
    }

    @After
    public void stop() throws Exception {
        // No null checks are needed here, because the @Before method always sets main and backend.
        main.pause().stop().destroy();
        backend.stop();
    }

    @Test
    public void todaysShiftOpensWithItsOrders() {
        // Drawer entry 0 opens today's shifts.
        RecyclerView list = openFromDrawer(0, TodayShiftsFragment.class);
        Screens.waitUntil("today's shift", () -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        // A trip count of 2 matches the two order rows the shift screen shows further down.
        assertEquals("2", text(row, R.id.tv_trips_value));
        assertEquals("Vehicle ID: V-101", text(row, R.id.tv_vehicle_id_value));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_start_shift).getVisibility());

        // Tapping the row replaces the list in fragment_shift_content with ShiftFragment.
        RecyclerView orders = openShift(row);
        Screens.waitUntil("the shift's orders", () -> orders.getAdapter().getItemCount() == 2);
        assertEquals("Pick-up: 100 Main St, Albany, NY", text(row(orders, 0), R.id.tv_pu_address));
        assertEquals("Pick-up: 43 New Scotland Ave, Albany, NY", text(row(orders, 1), R.id.tv_pu_address));
    }

    @Test
    public void shiftPlannedLaterCountsDownAndAsksForAnEarlyStart() {
        // Today's shift is planned for the day's last minute when the driver opens the app again.
        backend.store().find("shifts", "id", 1).addProperty("plan_start", LocalDate.now().format(DAY) + " 23:59");
        // Destroys the logged-in activity and builds a new one from the same intent, so the list
        // below loads after plan_start was changed.
        main.pause().stop().destroy();
        main = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        RecyclerView list = openFromDrawer(0, TodayShiftsFragment.class);
        Screens.waitUntil("today's shift", () -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        // While the start is still ahead, the start button is gone and a countdown appears. The
        // pattern accepts any hour count with exactly two minute digits, such as "Your shift
        // starts in 3 hr 07 min".
        assertEquals(View.GONE, row.findViewById(R.id.btn_start_shift).getVisibility());
        assertTrue(text(row, R.id.tv_shift_started).matches("Your shift starts in \\d+ hr \\d\\d min"));

        // Force login first asks the yes/no question, and yes then leads to the vehicle dialog.
        row.findViewById(R.id.btn_force_login).performClick();
        Screens.idle(0);
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to request an early shift start?", text(question.findViewById(R.id.tv_text)));
        question.findViewById(R.id.btn_yes).performClick();
        Screens.waitUntil("the vehicle dialog of the force login", () -> main.get().getSupportFragmentManager()
                .getFragments().stream().anyMatch(fragment -> fragment instanceof ChangeVehicleDialog));
        // After yes, the force flag and shift id 1 are stored in SharedPreferencesManager.
        assertTrue(SharedPreferencesManager.getInstance().getIsForce());
        assertEquals(1, SharedPreferencesManager.getInstance().getShiftId());
    }

    @Test
    public void futureShiftsListTomorrowsShift() {
        // Drawer entry 1 opens the future shifts.
        RecyclerView list = openFromDrawer(1, FutureShiftsFragment.class);
        Screens.waitUntil("the future shift", () -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("0", text(row, R.id.tv_trips_value));
        assertEquals(View.GONE, row.findViewById(R.id.btn_start_shift).getVisibility());
        // layout_no_shift stays gone because the list holds a shift.
        assertEquals(View.GONE, main.get().findViewById(R.id.layout_no_shift).getVisibility());

        RecyclerView orders = openShift(row);
        // A fixed idle is used instead of a wait, because the expected count of 0 already holds
        // before any load, so waiting for it would prove nothing.
        Screens.idle(300);
        assertEquals(0, orders.getAdapter().getItemCount());
    }

    @Test
    public void pastShiftsFollowTheDateRangeAndOpenTheirTrips() {
        // Drawer entry 2 opens the past shifts; the range starts on today.
        RecyclerView list = openFromDrawer(2, PastShiftsFragment.class);
        TextView total = main.get().findViewById(R.id.tv_total_duration);
        // Today has no past shift, so the total reads "Total duration: 0" and the list is empty.
        Screens.waitUntil("today's empty history", () -> total.getText().toString().equals("Total duration: 0"));
        assertEquals(0, list.getAdapter().getItemCount());

        // Moving the start of the range back one day brings in yesterday's shift.
        pickDate(R.id.btn_date_from, LocalDate.now().minusDays(1));
        Screens.waitUntil("yesterday's shift", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(LocalDate.now().minusDays(1).format(DAY), text(main.get().findViewById(R.id.tv_date_from)));
        // With one row, the total equals that row's duration of 7 hr 45 min.
        assertEquals("Total duration: 7 hr 45 min", total.getText().toString());
        View row = row(list, 0);
        assertEquals("7 hr 45 min", text(row, R.id.tv_duration_value));

        RecyclerView orders = openShift(row);
        Screens.waitUntil("the shift's trip", () -> orders.getAdapter().getItemCount() == 1);
        assertEquals("Pick-up: 12 Lark St, Albany, NY", text(row(orders, 0), R.id.tv_pu_address));
    }

    @Test
    public void rangeEndingBeforeItStartsIsRefused() {
        RecyclerView list = openFromDrawer(2, PastShiftsFragment.class);
        pickDate(R.id.btn_date_from, LocalDate.now().minusDays(1));
        Screens.waitUntil("yesterday's shift", () -> list.getAdapter().getItemCount() == 1);

        // An end date two days back comes before the start date one day back.
        pickDate(R.id.btn_date_to, LocalDate.now().minusDays(2));
        SwipeRefreshLayout swipe = main.get().findViewById(R.id.swipe_container);
        // Once the refresh indicator has stopped, the refused range has been handled.
        Screens.waitUntil("the refusal", () -> !swipe.isRefreshing());
        // The list is emptied, while the total keeps the value from the earlier valid range.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("Total duration: 7 hr 45 min", text(main.get().findViewById(R.id.tv_total_duration)));
    }

    /** Taps the drawer's menu entry and returns the list of the fragment it opens. */
    private RecyclerView openFromDrawer(int entry, Class<? extends Fragment> expected) {
        // The drawer's menu is found on the activity, not on a fragment.
        RecyclerView menu = main.get().findViewById(R.id.recycler_menu);
        row(menu, entry).performClick();
        // The condition requires the expected class, not just any fragment, so a list left from
        // another entry does not count.
        Screens.waitUntil(expected.getSimpleName(), () -> expected.isInstance(
                main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_shift_content)));
        Fragment fragment = main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_shift_content);
        return fragment.requireView().findViewById(R.id.recycler_data);
    }

    /** Taps the shift's row and returns the orders list on the shift screen's first page. */
    private RecyclerView openShift(View row) {
        // Two waits in turn: first a ShiftFragment with a view, then a first child page with a
        // view. That first child is taken as the orders page.
        row.performClick();
        Screens.waitUntil("the shift screen", () -> shiftScreen() != null && shiftScreen().getView() != null);
        Screens.waitUntil("the orders page", () -> shiftScreen().getChildFragmentManager().getFragments().size() > 0
                && shiftScreen().getChildFragmentManager().getFragments().get(0).getView() != null);
        return shiftScreen().getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.recycler_data);
    }

    /**
     * Returns null while fragment_shift_content holds anything other than a ShiftFragment,
     * including when it holds nothing.
     */
    private ShiftFragment shiftScreen() {
        Fragment fragment = main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_shift_content);
        return fragment instanceof ShiftFragment ? (ShiftFragment) fragment : null;
    }

    private void pickDate(int button, LocalDate date) {
        main.get().findViewById(button).performClick();
        Screens.idle(0);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The button must open a showing picker; the latest dialog is read after idling the
        // looper.
        assertTrue(dialog.isShowing());
        // updateDate takes a zero-based month, so the month value is lowered by one.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(0);
        // The positive button applies the date and must close the picker.
        assertFalse(dialog.isShowing());
    }

    /** Lays the list out and returns its row at this position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(position);
    }

    /**
     * The id must exist in the row and belong to a TextView; otherwise the cast or the getText
     * call fails.
     */
    static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
