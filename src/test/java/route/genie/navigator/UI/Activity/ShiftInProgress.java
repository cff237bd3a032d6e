/*
 * Base class for tests that need a shift already in progress. Before each test it starts a
 * Backend, sets the crm.url property from it, resets the app through Screens.freshInstall and
 * registers a SocketRefusals listener on the default EventBus. After each test it unregisters that
 * listener, closes the app's websocket, tears down the activity and service if they were built,
 * and stops the backend. startTheShift logs in, creates DriverService and confirms a plate in the
 * vehicle dialog, leaving main and service set for the subclass. The other helpers either edit
 * orders and shifts in the backend's store while holding its lock, or find pages, rows and dialogs
 * on MainActivity, laying views out at a fixed 480 by 1600 size so that RecyclerView rows exist.
 */
package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import route.genie.navigator.DataLogic.NextPointManager;
import route.genie.navigator.R;
import route.genie.navigator.Service.DriverService;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.UI.Dialogs.MenuDialog;
import route.genie.navigator.UI.Fragments.OrdersFragment;
import route.genie.navigator.UI.Fragments.PreAssignedOrdersFragment;
import route.genie.navigator.UI.Fragments.RouteFragment;
import route.genie.navigator.WebSocket.WebSocketDriverManagerImpl;
import route.genie.navigator.backend.Backend;

/**
 * The stand-in and driver1's shift in progress in vehicle V-101 for the tests of jobs C20 to C25,
 * with the screens' lookups they share.
 */
abstract class ShiftInProgress {

    /**
     * A fresh backend is started before each test, and stop() ends it after the test.
     */
    Backend backend;
    /**
     * Stays null until startTheShift runs, so stop() checks it before tearing the activity down.
     */
    ActivityController<MainActivity> main;
    /**
     * Set only by startTheShift, so it is null in any test that never starts the shift.
     */
    private ServiceController<DriverService> service;
    /**
     * Registered on the default EventBus before each test and unregistered after it; startTheShift
     * polls its settled() before it clicks the force-login button.
     */
    private final VehicleAndShiftTest.SocketRefusals refusals = new VehicleAndShiftTest.SocketRefusals();

    /**
     * NextPointManager's stop flag is set through a static call, so each test sets it to false
     * itself instead of relying on what an earlier test left.
     */
    @Before
    public void startTheStandIn() throws Exception {
        backend = new Backend().start();
        System.setProperty("crm.url", backend.crmUrl());
        Screens.freshInstall();
        NextPointManager.setIsNextPointStop(false);
        EventBus.getDefault().register(refusals);
    }

    /** Logs driver1 in, names the vehicle NYC1001 and starts today's shift, which has this many active orders. */
    void startTheShift(int activeOrders) {
        // logIn returns the Intent that opens MainActivity, and setup() then moves the activity
        // through create, start, resume and visible.
        Intent home = LoginActivityTest.logIn(Screens.lookUpCompany("DEMO1"), "driver1", "drive-1", MainActivity.class);
        main = Robolectric.buildActivity(MainActivity.class, home).setup();
        // Takes Robolectric's recorded service starts one by one until it reaches the
        // DriverService intent; if none matches, started ends as null.
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !started.getComponent().getClassName().equals(DriverService.class.getName())) {
            continue;
        }
        Screens.currentShiftAnswered(main.get());
        // Robolectric only records startService, so the service is built here from the found
        // intent and its onCreate is run.
        service = Robolectric.buildService(DriverService.class, started).create();
        Screens.waitUntil("the refused pre_init", () -> refusals.settled());
        Screens.click(main.get(), R.id.btn_force_login);
        Screens.waitUntil("the vehicle dialog", () -> vehicleDialog() != null);
        View dialog = vehicleDialog();
        // The plate field only exists after the plate-number tab is clicked, which is why the next
        // condition waits for edt_plate to appear.
        dialog.findViewById(R.id.btn_plate_number).performClick();
        Screens.waitUntil("the plate tab", () -> dialog.findViewById(R.id.edt_plate) != null);
        ((EditText) dialog.findViewById(R.id.edt_plate)).setText("NYC1001");
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Both parts must hold: the header starts with "Shift in progress" and OrdersSingleton
        // holds exactly activeOrders active orders. A caller passing 2 therefore goes on only
        // after both orders are loaded.
        Screens.waitUntil("the shift's orders", () -> main.get().btn_current_shift.getText().toString().startsWith("Shift in progress")
                && OrdersSingleton.getInstance().getActiveOrders().size() == activeOrders);
    }

    @After
    public void stop() throws Exception {
        EventBus.getDefault().unregister(refusals);
        WebSocketDriverManagerImpl.getInstance().closeWebSocket();
        if (main != null) {
            main.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        backend.stop();
    }

    /** Puts this unassigned order of today on driver1's shift as pre-assigned, as the dispatcher does. */
    void preAssignToday(int id) {
        // The store object serves as the lock, the same one finishTheShiftsOrders takes, so the
        // three properties change together.
        synchronized (backend.store()) {
            JsonObject order = backend.store().find("orders", "id", id);
            order.addProperty("route", 1);
            order.addProperty("status", 4);
            order.addProperty("status_value", "Pre-assigned");
        }
    }

    /**
     * Completes the orders of today's shift, which ends in an hour, and gives it segments, so that
     * its next point is polled.
     */
    void finishTheShiftsOrders() {
        synchronized (backend.store()) {
            // Sets status 10 on orders 1 and 2 only.
            for (int id = 1; id <= 2; id++) {
                backend.store().find("orders", "id", id).addProperty("status", 10);
            }
            JsonObject shift = backend.store().find("shifts", "id", 1);
            shift.addProperty("with_segments", true);
            // plan_end is written as MM/dd/yyyy HH:mm one hour from now, so at 14:05 the time part
            // reads 15:05. After 23:00, plusHours moves the date to the next day.
            shift.addProperty("plan_end", LocalDateTime.now().plusHours(1).format(DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm")));
        }
    }

    /** Opens the pre-assigned page of the Orders tab and picks this day. */
    RecyclerView preAssignedFor(LocalDate day) {
        PreAssignedOrdersFragment page = preAssignedPage();
        page.requireView().findViewById(R.id.btn_date).performClick();
        Screens.idle(0);
        // The picker is the latest dialog once the looper has idled after the click.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so a June date passes 5.
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(0);
        // The list is read after the positive button and another idle, so it is the one filtered
        // by the picked day.
        return page.requireView().findViewById(R.id.recycler_orders);
    }

    /** Turns to the pre-assigned page of the Orders tab, which asks for tomorrow's orders. */
    PreAssignedOrdersFragment preAssignedPage() {
        // The ViewPager lives in the parent fragment of OrdersFragment, so the Orders page is
        // looked up first in order to reach it.
        ViewPager pager = routePage(OrdersFragment.class).getParentFragment().requireView().findViewById(R.id.viewpager);
        // Page 2 is then found as PreAssignedOrdersFragment; routePage returns it only once its
        // view exists.
        pager.setCurrentItem(2);
        return routePage(PreAssignedOrdersFragment.class);
    }

    /** Turns to the Orders page and declines the pre-assigned order (the third by time); returns its row. */
    View declineOnTheOrdersPage() {
        ViewPager pager = routePage(OrdersFragment.class).getParentFragment().requireView().findViewById(R.id.viewpager);
        // Page 0 holds OrdersFragment, whose list is read next.
        pager.setCurrentItem(0);
        RecyclerView list = routePage(OrdersFragment.class).requireView().findViewById(R.id.recycler_orders);
        // With exactly three rows, position 2 taken below is the last one.
        Screens.waitUntil("the three orders", () -> list.getAdapter().getItemCount() == 3);
        View row = row(list, 2);
        // The decline button must be visible on that row before it is clicked.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_decline).getVisibility());
        row.findViewById(R.id.btn_decline).performClick();
        Screens.idle(0);
        return row;
    }

    /**
     * Opens the menu dialog, checks that it lists two entries and clicks the second one, at index
     * 1. row lays the list out first so that entry can be found.
     */
    void requestTodaysOrders() {
        Screens.click(main.get(), R.id.img_menu);
        MenuDialog menu = (MenuDialog) ShadowDialog.getLatestDialog();
        RecyclerView rows = menu.findViewById(R.id.recycler_menu);
        assertEquals(2, rows.getAdapter().getItemCount());
        row(rows, 1).performClick();
        Screens.idle(0);
    }

    /** Waits for the to-depot card that the next point brings and returns its button. */
    View depotButton() {
        RecyclerView events = main.get().findViewById(R.id.recycler_event);
        // A one-slot array lets the lambda keep the button between passes.
        View[] button = new View[1];
        Screens.waitUntil("the to-depot card", () -> {
            // Each pass lays the event list out again, so cards added since the last pass get
            // views.
            layOut(events);
            for (int i = 0; i < events.getChildCount(); i++) {
                View found = events.getChildAt(i).findViewById(R.id.btn_depot);
                // Keeps the last btn_depot found in this pass, or the earlier one if this pass
                // found none.
                button[0] = found != null ? found : button[0];
            }
            return button[0] != null;
        });
        return button[0];
    }

    /** The page of this type that the Orders tab (RouteFragment) shows, once its view is made. */
    <T extends Fragment> T routePage(Class<T> type) {
        TabHost tabs = main.get().findViewById(R.id.tabhost);
        // Checks whether any added RouteFragment exists yet.
        boolean shown = false;
        for (Fragment route : main.get().getSupportFragmentManager().getFragments()) {
            shown |= route instanceof RouteFragment && route.isAdded();
        }
        if (!shown) {
            // TabHost ignores setCurrentTab for the tab that is already current. Moving to tab 2
            // and then back to tab 1 therefore always causes a real change onto tab 1, which shows
            // the route page.
            tabs.setCurrentTab(2);
            tabs.setCurrentTab(1);
        }
        Object[] found = new Object[1];
        // Scans the child fragments of every added RouteFragment and keeps one of the requested
        // type whose view exists; if several match, the last one wins.
        Screens.waitUntil("the page " + type.getSimpleName(), () -> {
            for (Fragment route : main.get().getSupportFragmentManager().getFragments()) {
                if (route instanceof RouteFragment && route.isAdded()) {
                    for (Fragment page : route.getChildFragmentManager().getFragments()) {
                        if (type.isInstance(page) && page.getView() != null) {
                            found[0] = page;
                        }
                    }
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /**
     * Returns the view of an added ChangeVehicleDialog, or null while none is added; startTheShift
     * polls on this null.
     */
    View vehicleDialog() {
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof route.genie.navigator.UI.Dialogs.ChangeVehicleDialog && fragment.isAdded()) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * Searches depth-first under the view for a TextView whose whole text equals the given text,
     * and returns at the first match.
     */
    static boolean textShown(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (textShown(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * findViewByPosition returns null for a position that has no laid-out view, so the list is
     * laid out first. It still returns null for rows that do not fit in the 1600-pixel height.
     */
    static View row(RecyclerView list, int position) {
        layOut(list);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static void layOut(View view) {
        // EXACTLY specs fix the size at 480 by 1600, whatever the Robolectric display is, so the
        // list binds as many rows as fit in that space.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }
}
