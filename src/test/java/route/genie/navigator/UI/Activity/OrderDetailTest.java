package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import route.genie.navigator.DataLogic.NextPointManager;
import route.genie.navigator.R;
import route.genie.navigator.Service.DriverService;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.UI.Dialogs.AddressDialog;
import route.genie.navigator.UI.Dialogs.MenuDialog;
import route.genie.navigator.UI.Fragments.HistoryFragment;
import route.genie.navigator.UI.Fragments.OrderDetailFragment;
import route.genie.navigator.UI.Fragments.OrdersFragment;
import route.genie.navigator.UI.Fragments.PreAssignedOrdersFragment;
import route.genie.navigator.UI.Fragments.RouteFragment;
import route.genie.navigator.WebSocket.WebSocketDriverManagerImpl;
import route.genie.navigator.backend.Backend;

/**
 * Jobs C20 to C25 on driver1's shift in progress in vehicle V-101: correcting an order's address,
 * an order's detail with its notes, requesting today's orders from the menu, the paged order
 * history, the pre-assigned orders of a day and their decline, and going to the depot.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    private Backend backend;
    private ActivityController<MainActivity> main;
    private ServiceController<DriverService> service;
    private final VehicleAndShiftTest.SocketRefusals refusals = new VehicleAndShiftTest.SocketRefusals();

    @Before
    public void startTheStandIn() throws Exception {
        backend = new Backend().start();
        System.setProperty("crm.url", backend.crmUrl());
        Screens.freshInstall();
        NextPointManager.setIsNextPointStop(false);
        EventBus.getDefault().register(refusals);
    }

    /** Logs driver1 in, names the vehicle NYC1001 and starts today's shift, which has this many active orders. */
    private void startTheShift(int activeOrders) {
        Intent home = LoginActivityTest.logIn(Screens.lookUpCompany("DEMO1"), "driver1", "drive-1", MainActivity.class);
        main = Robolectric.buildActivity(MainActivity.class, home).setup();
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !started.getComponent().getClassName().equals(DriverService.class.getName())) {
            continue;
        }
        service = Robolectric.buildService(DriverService.class, started).create();
        Screens.waitUntil("the refused pre_init", () -> refusals.count == 1);
        Screens.click(main.get(), R.id.btn_force_login);
        Screens.waitUntil("the vehicle dialog", () -> vehicleDialog() != null);
        View dialog = vehicleDialog();
        dialog.findViewById(R.id.btn_plate_number).performClick();
        Screens.waitUntil("the plate tab", () -> dialog.findViewById(R.id.edt_plate) != null);
        ((EditText) dialog.findViewById(R.id.edt_plate)).setText("NYC1001");
        dialog.findViewById(R.id.btn_confirm).performClick();
        Screens.waitUntil("the shift's orders", () -> main.get().btn_current_shift.getText().toString().startsWith("Shift in progress")
                && OrdersSingleton.getInstance().getActiveOrders().size() == activeOrders);
    }

    @After
    public void stop() throws Exception {
        EventBus.getDefault().unregister(refusals);
        WebSocketDriverManagerImpl.getInstance().closeWebSocket();
        if (main != null) {
            main.pause().stop().destroy();
            service.destroy();
        }
        backend.stop();
    }

    @Test
    public void wrongPickUpAddressIsCorrectedFromTheOrdersList() {
        startTheShift(2);
        RecyclerView list = routePage(OrdersFragment.class).requireView().findViewById(R.id.recycler_orders);
        Screens.waitUntil("the two orders", () -> list.getAdapter().getItemCount() == 2);
        View first = row(list, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_wrong_address).getVisibility());
        first.findViewById(R.id.btn_wrong_address).performClick();
        Screens.idle(0);

        AddressDialog dialog = (AddressDialog) ShadowDialog.getLatestDialog();
        EditText address = dialog.findViewById(R.id.edt_address);
        RecyclerView suggestions = dialog.findViewById(R.id.recycler_view);
        address.setText("Stat");
        Screens.idle(300);
        assertEquals(0, suggestions.getAdapter().getItemCount());
        address.setText("State");
        Screens.waitUntil("the suggestions", () -> suggestions.getAdapter().getItemCount() == 2);
        row(suggestions, 0).performClick();

        JsonObject order = backend.store().find("orders", "id", 1);
        Screens.waitUntil("the corrected order", () -> order.has("modified_pick_up_address_details"));
        JsonObject corrected = order.getAsJsonObject("modified_pick_up_address_details");
        assertEquals("200 State St, Albany, NY", corrected.get("address").getAsString());
        assertEquals(42.652, corrected.getAsJsonObject("address_point").get("lat").getAsDouble(), 1e-6);
        assertEquals("100 Main St, Albany, NY", order.get("pick_up_address").getAsString());
        Screens.waitUntil("the row without the wrong-address button",
                () -> row(list, 0).findViewById(R.id.btn_wrong_address).getVisibility() == View.GONE);
        assertEquals("200 State St, Albany, NY",
                OrdersSingleton.getInstance().findOrderById(1).getModified_pick_up_address_details().getAddress());
    }

    @Test
    public void orderDetailShowsTheOrdersAndTheClientsActiveNotes() {
        synchronized (backend.store()) {
            backend.store().find("notes", "id", 1).addProperty("is_active", false);
        }
        startTheShift(2);
        RecyclerView list = routePage(OrdersFragment.class).requireView().findViewById(R.id.recycler_orders);
        Screens.waitUntil("the two orders", () -> list.getAdapter().getItemCount() == 2);
        row(list, 0).findViewById(R.id.order_preview_content).performClick();

        OrderDetailFragment[] detail = new OrderDetailFragment[1];
        Screens.waitUntil("the order's detail", () -> {
            for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
                if (fragment instanceof OrderDetailFragment && fragment.getView() != null) {
                    detail[0] = (OrderDetailFragment) fragment;
                }
            }
            return detail[0] != null;
        });
        RecyclerView personal = detail[0].requireView().findViewById(R.id.recycler_view_personal);
        Screens.waitUntil("the client's note", () -> personal.getAdapter().getItemCount() == 1);
        assertEquals("Prefers the front seat.", ((TextView) row(personal, 0).findViewById(R.id.tv_note_message)).getText().toString());
        RecyclerView notes = detail[0].requireView().findViewById(R.id.recycler_view);
        Screens.waitUntil("the order's notes hidden", () -> notes.getVisibility() == View.GONE);
        assertEquals(0, notes.getAdapter().getItemCount());
    }

    @Test
    public void todaysOpenOrdersAreOfferedOnRequestUntilNoneIsLeft() {
        startTheShift(2);
        requestTodaysOrders();
        JsonObject order = backend.store().find("orders", "id", 4);
        Screens.waitUntil("the offered order", () -> OrdersSingleton.getInstance().findOrderById(4) != null);
        assertEquals(1, order.get("status").getAsInt());
        assertEquals(1, order.get("route").getAsInt());
        RecyclerView events = main.get().findViewById(R.id.recycler_event);
        Screens.waitUntil("the order's card", () -> {
            layOut(events);
            return events.getChildCount() > 0 && textShown(events, "12 Lark St, Albany, NY");
        });

        requestTodaysOrders();
        Screens.waitUntil("the refusal", () -> "There are no open orders for today.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void orderHistoryLoadsItsSecondPageOnScroll() {
        startTheShift(2);
        TabHost tabs = main.get().findViewById(R.id.tabhost);
        tabs.setCurrentTab(2);
        HistoryFragment[] history = new HistoryFragment[1];
        Screens.waitUntil("the history tab", () -> {
            for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
                if (fragment instanceof HistoryFragment && fragment.getView() != null) {
                    history[0] = (HistoryFragment) fragment;
                }
            }
            return history[0] != null;
        });
        RecyclerView list = history[0].requireView().findViewById(R.id.recycler_orders);
        Screens.waitUntil("the first page", () -> list.getAdapter().getItemCount() == 10);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
        list.scrollBy(0, 100_000);
        Screens.waitUntil("the second page", () -> list.getAdapter().getItemCount() == 11);
        TextView trips = history[0].requireView().findViewById(R.id.tv_total_trips);
        Screens.waitUntil("the totals", () -> trips.getText().toString().endsWith(" 11"));

        list.scrollBy(0, -100);
        list.scrollBy(0, 100_000);
        Screens.idle(500);
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void preAssignedOrderIsListedForItsDayAndDeclined() {
        preAssignToday(4);
        startTheShift(3);
        RecyclerView preAssigned = preAssignedFor(LocalDate.now());
        Screens.waitUntil("the pre-assigned order", () -> preAssigned.getAdapter().getItemCount() == 1);
        assertEquals("Omar Price", ((TextView) row(preAssigned, 0).findViewById(R.id.tv_preview_name)).getText().toString());

        View declined = declineOnTheOrdersPage();
        JsonObject order = backend.store().find("orders", "id", 4);
        Screens.waitUntil("the declined order", () -> order.get("status").getAsInt() == 0);
        assertEquals(0, order.get("route").getAsInt());
        RecyclerView list = routePage(OrdersFragment.class).requireView().findViewById(R.id.recycler_orders);
        Screens.waitUntil("the row without decline", () -> row(list, 2).findViewById(R.id.btn_decline).getVisibility() == View.GONE);
        assertTrue(declined != null);

        RecyclerView again = preAssignedFor(LocalDate.now());
        Screens.idle(500);
        assertEquals(0, again.getAdapter().getItemCount());
    }

    @Test
    public void declineOfAnOrderTakenBackIsRefused() {
        preAssignToday(4);
        startTheShift(3);
        JsonObject order = backend.store().find("orders", "id", 4);
        synchronized (backend.store()) {
            order.addProperty("status", 0);
            order.addProperty("route", 0);
        }
        declineOnTheOrdersPage();
        Screens.waitUntil("the refusal", () -> textShown(main.get().getWindow().getDecorView(), "Order #4 is not pre-assigned to you."));
        assertEquals(0, order.get("status").getAsInt());
    }

    @Test
    public void driverWithNoOrderLeftGoesToTheDepot() {
        finishTheShiftsOrders();
        startTheShift(0);
        TabHost tabs = main.get().findViewById(R.id.tabhost);
        tabs.setCurrentTab(1);
        View depot = depotButton();
        assertEquals("Ride to depot", ((TextView) depot).getText().toString());
        depot.performClick();

        JsonObject shift = backend.store().find("shifts", "id", 1);
        Screens.waitUntil("the way to the depot", () -> shift.has("to_depot"));
        Screens.waitUntil("the navigation tab", () -> tabs.getCurrentTab() == 0);
    }

    @Test
    public void depotIsRefusedWhileAnOrderIsLeft() {
        finishTheShiftsOrders();
        startTheShift(0);
        View depot = depotButton();
        synchronized (backend.store()) {
            JsonObject order = backend.store().find("orders", "id", 2);
            order.addProperty("status", 3);
        }
        depot.performClick();
        Screens.waitUntil("the refusal",
                () -> "Finish the shift's orders before going to the depot.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(!backend.store().find("shifts", "id", 1).has("to_depot"));
    }

    /** Puts this unassigned order of today on driver1's shift as pre-assigned, as the dispatcher does. */
    private void preAssignToday(int id) {
        synchronized (backend.store()) {
            JsonObject order = backend.store().find("orders", "id", id);
            order.addProperty("route", 1);
            order.addProperty("status", 4);
            order.addProperty("status_value", "Pre-assigned");
        }
    }

    /** Completes the orders of today's shift and gives it segments, so that its next point is polled. */
    private void finishTheShiftsOrders() {
        synchronized (backend.store()) {
            for (int id = 1; id <= 2; id++) {
                backend.store().find("orders", "id", id).addProperty("status", 10);
            }
            backend.store().find("shifts", "id", 1).addProperty("with_segments", true);
        }
    }

    /** Opens the pre-assigned page of the Orders tab and picks this day. */
    private RecyclerView preAssignedFor(LocalDate day) {
        ViewPager pager = routePage(OrdersFragment.class).getParentFragment().requireView().findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        PreAssignedOrdersFragment page = routePage(PreAssignedOrdersFragment.class);
        page.requireView().findViewById(R.id.btn_date).performClick();
        Screens.idle(0);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(0);
        return page.requireView().findViewById(R.id.recycler_orders);
    }

    /** Turns to the Orders page and declines the pre-assigned order (the third by time); returns its row. */
    private View declineOnTheOrdersPage() {
        ViewPager pager = routePage(OrdersFragment.class).getParentFragment().requireView().findViewById(R.id.viewpager);
        pager.setCurrentItem(0);
        RecyclerView list = routePage(OrdersFragment.class).requireView().findViewById(R.id.recycler_orders);
        Screens.waitUntil("the three orders", () -> list.getAdapter().getItemCount() == 3);
        View row = row(list, 2);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_decline).getVisibility());
        row.findViewById(R.id.btn_decline).performClick();
        Screens.idle(0);
        return row;
    }

    private void requestTodaysOrders() {
        Screens.click(main.get(), R.id.img_menu);
        MenuDialog menu = (MenuDialog) ShadowDialog.getLatestDialog();
        RecyclerView rows = menu.findViewById(R.id.recycler_menu);
        assertEquals(2, rows.getAdapter().getItemCount());
        row(rows, 1).performClick();
        Screens.idle(0);
    }

    /** Waits for the to-depot card that the next point brings and returns its button. */
    private View depotButton() {
        RecyclerView events = main.get().findViewById(R.id.recycler_event);
        View[] button = new View[1];
        Screens.waitUntil("the to-depot card", () -> {
            layOut(events);
            for (int i = 0; i < events.getChildCount(); i++) {
                View found = events.getChildAt(i).findViewById(R.id.btn_depot);
                button[0] = found != null ? found : button[0];
            }
            return button[0] != null;
        });
        return button[0];
    }

    /** The page of this type that the Orders tab (RouteFragment) shows, once its view is made. */
    private <T extends Fragment> T routePage(Class<T> type) {
        TabHost tabs = main.get().findViewById(R.id.tabhost);
        boolean shown = false;
        for (Fragment route : main.get().getSupportFragmentManager().getFragments()) {
            shown |= route instanceof RouteFragment && route.isAdded();
        }
        if (!shown) {
            tabs.setCurrentTab(2);
            tabs.setCurrentTab(1);
        }
        Object[] found = new Object[1];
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

    private View vehicleDialog() {
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof route.genie.navigator.UI.Dialogs.ChangeVehicleDialog && fragment.isAdded()) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static boolean textShown(View view, String text) {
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

    private static View row(RecyclerView list, int position) {
        layOut(list);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }
}
