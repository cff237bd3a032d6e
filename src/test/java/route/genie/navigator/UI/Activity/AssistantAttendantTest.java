/*
 * Tests the drawer of AssistantAttendantActivity for two roles, against a new Backend for each
 * test. Each test logs in with the company found for code DEMO1 and builds the home activity from
 * the intent the login returns. It then taps drawer entries by position through open, which waits
 * until the content fragment has the expected class and a view. List contents are checked only
 * after Screens.waitUntil has polled the adapters, because the data arrives from the backend
 * asynchronously. The controller in home is shared with the teardown, which pauses, stops and
 * destroys the activity before it stops the backend.
 */
package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import route.genie.navigator.R;
import route.genie.navigator.UI.Fragments.AvailabilityFragment;
import route.genie.navigator.UI.Fragments.FutureShiftsFragment;
import route.genie.navigator.UI.Fragments.PastVisitsFragment;
import route.genie.navigator.UI.Fragments.ProfileFragment;
import route.genie.navigator.UI.Fragments.TodayShiftsFragment;
import route.genie.navigator.backend.Backend;

/**
 * Job D14: after an attendant's or an assistant's login, AssistantAttendantActivity's drawer opens
 * today's and future shifts, the visits, the availability and the profile with the stand-in's lists.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantAttendantTest {

    /**
     * Recreated in each test's setup, so data changed by one test does not reach the next.
     */
    private Backend backend;
    private ActivityController<AssistantAttendantActivity> home;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend().start();
        System.setProperty("crm.url", backend.crmUrl());
        Screens.freshInstall();
    }

    @After
    public void stop() throws Exception {
        // Requires that logIn has run, because home is assigned only there. The activity is taken
        // down before the backend stops.
        home.pause().stop().destroy();
        Screens.idle(300);
        backend.stop();
    }

    @Test
    public void attendantsDrawerOpensShiftsVisitsAvailabilityAndProfile() {
        logIn("attendant1", "care-4");
        assertEquals("Tess Lane", text(home.get().findViewById(R.id.tv_user_name)));

        // Drawer positions used here, as the expected fragment classes show: 0 is today's shifts,
        // 1 future shifts, 2 visits, 3 availability and 4 profile.
        RecyclerView today = open(0, TodayShiftsFragment.class).findViewById(R.id.recycler_data);
        Screens.waitUntil("today's shift", () -> today.getAdapter().getItemCount() == 1);
        // Uses ShiftListsTest's helpers to read one field of the single row; attendant1's only
        // shift today has a trips value of 3.
        assertEquals("3", ShiftListsTest.text(ShiftListsTest.row(today, 0), R.id.tv_trips_value));

        RecyclerView future = open(1, FutureShiftsFragment.class).findViewById(R.id.recycler_data);
        Screens.waitUntil("the future shift", () -> future.getAdapter().getItemCount() == 1);
        assertEquals("Vehicle ID: V-102", ShiftListsTest.text(ShiftListsTest.row(future, 0), R.id.tv_vehicle_id_value));

        RecyclerView visits = open(2, PastVisitsFragment.class).findViewById(R.id.recycler_data);
        Screens.waitUntil("today's visit", () -> visits.getAdapter().getItemCount() == 1);
        assertEquals("43 New Scotland Ave, Albany, NY", ShiftListsTest.text(ShiftListsTest.row(visits, 0), R.id.tv_address));

        View availability = open(3, AvailabilityFragment.class);
        assertEquals(View.VISIBLE, availability.findViewById(R.id.calendar_view).getVisibility());

        View profile = open(4, ProfileFragment.class);
        TextView name = profile.findViewById(R.id.tv_driver_name);
        Screens.waitUntil("the profile", () -> text(name).equals("Tess Lane"));
        // Looked up across the whole activity's views; for this role the vehicle block stays gone.
        assertEquals(View.GONE, home.get().findViewById(R.id.layout_vehicle).getVisibility());
    }

    @Test
    public void assistantWithoutShiftsSeesEmptyLists() {
        logIn("assistant1", "help-3");
        assertEquals("Alex Reed", text(home.get().findViewById(R.id.tv_user_name)));
        // Reloads the list through the swipe listener, then idles for a fixed time instead of
        // polling, because an empty result brings no change that a wait could detect.
        View today = pullToRefresh(open(0, TodayShiftsFragment.class));
        Screens.idle(500);
        assertEquals(0, ((RecyclerView) today.findViewById(R.id.recycler_data)).getAdapter().getItemCount());
        RecyclerView visits = open(2, PastVisitsFragment.class).findViewById(R.id.recycler_data);
        Screens.idle(500);
        assertEquals(0, visits.getAdapter().getItemCount());
    }

    private void logIn(String user, String password) {
        // The company is looked up first and the login is told which home class to expect; setup()
        // then creates, starts and resumes that activity from the returned intent.
        Intent intent = LoginActivityTest.logIn(Screens.lookUpCompany("DEMO1"), user, password, AssistantAttendantActivity.class);
        home = Robolectric.buildActivity(AssistantAttendantActivity.class, intent).setup();
    }

    /** Taps the drawer's entry and returns the view of the fragment it opens. */
    private View open(int entry, Class<? extends Fragment> expected) {
        // Clicks the drawer row at this position directly. The wait covers the fragment
        // transaction, which commits asynchronously, and the creation of the fragment's view.
        ShiftListsTest.row(home.get().findViewById(R.id.recycler_menu), entry).performClick();
        Screens.waitUntil(expected.getSimpleName(), () -> expected.isInstance(fragment()) && fragment().getView() != null);
        return fragment().requireView();
    }

    /** Pulls today's list down, as the user does to reload it. */
    private static View pullToRefresh(View screen) {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_container);
        try {
            // SwipeRefreshLayout calls its listener only for a real drag, so the private mListener
            // field is read by reflection and called directly. If the field is absent or not
            // readable, the test fails with an AssertionError.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return screen;
    }

    private Fragment fragment() {
        // The fragment now in the fragment_content container, or null before the first one is
        // added.
        return home.get().getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
