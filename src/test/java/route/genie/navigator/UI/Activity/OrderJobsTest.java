package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonObject;

import net.authorize.acceptsdk.AcceptSDKApiClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import route.genie.navigator.Adapter.MultiOrderAdapter;
import route.genie.navigator.Adapter.PaymentTripAdapter;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.R;
import route.genie.navigator.Service.DriverService;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.UI.Dialogs.ChangeVehicleDialog;
import route.genie.navigator.UI.Dialogs.ConfirmDialog;
import route.genie.navigator.UI.Dialogs.InfoDialog;
import route.genie.navigator.UI.Dialogs.PaymentDialog;
import route.genie.navigator.UI.Dialogs.ReasonDialog;
import route.genie.navigator.UI.Dialogs.WhereToPayDialog;
import route.genie.navigator.UI.Fragments.DispatchOrdersFragment;
import route.genie.navigator.UI.Fragments.OrdersFragment;
import route.genie.navigator.WebSocket.WebSocketDriverManagerImpl;
import route.genie.navigator.backend.Backend;

/**
 * Jobs C14-C19 with driver1's shift started in vehicle V-101: collecting a payment, the
 * dispatcher's multi-load and run-leg offers, the open orders of the taxi sheet, will-call
 * orders and cancelling an order.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    private static final Predicate<View> PEARL_ST = row -> text(row, R.id.tv_order_address).equals("5 Pearl St, Albany, NY");
    private static final Predicate<View> SWAN_ST = row -> text(row, R.id.tv_order_address).equals("9 Swan St, Albany, NY");

    @Rule
    public final TestName name = new TestName();

    private Backend backend;
    private ActivityController<MainActivity> main;
    private ServiceController<DriverService> service;
    private final VehicleAndShiftTest.SocketRefusals refusals = new VehicleAndShiftTest.SocketRefusals();

    @Before
    public void startTheShift() throws Exception {
        backend = new Backend().start();
        System.setProperty("crm.url", backend.crmUrl());
        int orders = 2;
        if (name.getMethodName().startsWith("payment")) {
            // The driver loaded June Hale's private-pay trip (order 141, payable by card, cash or
            // check) before the app started.
            JsonObject loaded = backend.store().find("orders", "id", 141);
            loaded.getAsJsonArray("payment_methods").add(3);
            loaded.addProperty("route", 1);
            loaded.addProperty("status", 6);
            loaded.addProperty("status_value", "Loaded");
            orders = 3;
        }
        Screens.freshInstall();
        EventBus.getDefault().register(refusals);
        Intent home = LoginActivityTest.logIn(Screens.lookUpCompany("DEMO1"), "driver1", "drive-1", MainActivity.class);
        main = Robolectric.buildActivity(MainActivity.class, home).setup();
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !started.getComponent().getClassName().equals(DriverService.class.getName())) {
            continue;
        }
        Screens.currentShiftAnswered(main.get());
        service = Robolectric.buildService(DriverService.class, started).create();
        Screens.waitUntil("the refused pre_init", () -> refusals.settled());
        Screens.click(main.get(), R.id.btn_force_login);
        Screens.waitUntil("the vehicle dialog", () -> fragment(ChangeVehicleDialog.class) != null);
        View dialog = fragment(ChangeVehicleDialog.class).requireView();
        dialog.findViewById(R.id.btn_plate_number).performClick();
        Screens.waitUntil("the plate tab", () -> dialog.findViewById(R.id.edt_plate) != null);
        ((EditText) dialog.findViewById(R.id.edt_plate)).setText("NYC1001");
        dialog.findViewById(R.id.btn_confirm).performClick();
        int count = orders;
        Screens.waitUntil("the shift's orders", () -> OrdersSingleton.getInstance().getActiveOrders().size() == count);
    }

    @After
    public void stop() throws Exception {
        AcceptSDKApiClient.setApproveForTest(false);
        EventBus.getDefault().unregister(refusals);
        WebSocketDriverManagerImpl.getInstance().closeWebSocket();
        main.pause().stop().destroy();
        service.destroy();
        Screens.idle(200);
        backend.stop();
    }

    /** Chooses to pay at pick-up and ticks the unpaid trip in the payment dialog that opens. */
    private View openPayment() {
        Dialog where = dialog(WhereToPayDialog.class);
        where.findViewById(R.id.radio_pu).performClick();
        where.findViewById(R.id.btn_ok).performClick();
        Screens.waitUntil("the payment dialog", () -> fragment(PaymentDialog.class) != null
                && fragment(PaymentDialog.class).getView() != null);
        View pay = fragment(PaymentDialog.class).requireView();
        RecyclerView trips = pay.findViewById(R.id.recycler_trip);
        Screens.waitUntil("the unpaid trip", () -> trips.getAdapter().getItemCount() == 1);
        layOut(trips);
        trips.getChildAt(0).findViewById(R.id.cb_payment_trip).performClick();
        return pay;
    }

    @Test
    public void paymentByCardIsDeclinedUntilTheCardSdkApproves() {
        View pay = openPayment();
        pay.findViewById(R.id.radio_credit_card).performClick();
        ((EditText) pay.findViewById(R.id.edt_card)).setText("4111111111111111");
        ((EditText) pay.findViewById(R.id.edt_month)).setText("12");
        ((EditText) pay.findViewById(R.id.edt_year)).setText("39");
        ((EditText) pay.findViewById(R.id.edt_cvv)).setText("123");
        long first = System.currentTimeMillis();
        pay.findViewById(R.id.btn_collect).performClick();

        Screens.waitUntil("the decline", () -> ShadowToast.showedToast("The transaction has been declined."));
        assertTrue(backend.store().all("payments").isEmpty());
        assertFalse(backend.store().find("orders", "id", 141).get("is_payed").getAsBoolean());

        AcceptSDKApiClient.setApproveForTest(true);
        // The collect button takes one tap in half a second.
        Screens.waitUntil("the button again", () -> pay.findViewById(R.id.btn_collect).isEnabled()
                && System.currentTimeMillis() - first > 600);
        pay.findViewById(R.id.btn_collect).performClick();
        Screens.waitUntil("the paid order", () -> OrdersSingleton.getInstance().findOrderById(141).isIs_payed());
        Screens.waitUntil("the payment dialog to close", () -> fragment(PaymentDialog.class) == null);
        JsonObject payment = backend.store().all("payments").get(0);
        assertEquals(25.0, payment.get("amount").getAsDouble(), 0);
        assertEquals("1111", payment.get("last_four").getAsString());
        assertTrue(backend.store().find("orders", "id", 141).get("is_payed").getAsBoolean());
    }

    @Test
    public void paymentByCheckAloneIsTheEndOfShiftSummary() {
        View pay = openPayment();
        pay.findViewById(R.id.radio_check).performClick();
        ((EditText) pay.findViewById(R.id.edt_check_number)).setText("1042");
        pay.findViewById(R.id.btn_collect).performClick();
        Screens.waitUntil("the paid order", () -> OrdersSingleton.getInstance().findOrderById(141).isIs_payed());
        for (int id : new int[]{1, 2, 141}) {
            backend.dispatcher().updateOrder(id, 10, "Completed");
        }
        Screens.waitUntil("the trips completed", () -> OrdersSingleton.getInstance().getActiveOrders().isEmpty());
        Screens.click(main.get(), R.id.btn_end_shift);
        Screens.waitUntil("the private-pay summary", () -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog ->
                dialog instanceof InfoDialog && dialog.isShowing() && ((TextView) dialog.findViewById(R.id.tv_info)).getText().toString()
                        .equals("You must bring check in amount of 25.0$ to the office. It is required by contract and protected by government law.")));
    }

    @Test
    public void paymentAfterTheSocketReconnectsChargesTheTotalShown() {
        View pay = openPayment();
        RecyclerView trips = pay.findViewById(R.id.recycler_trip);
        Object ticked = ((PaymentTripAdapter) trips.getAdapter()).getItem(0);
        assertEquals(1, backend.dropConnections(1));
        Screens.waitUntil("the reloaded trips", () -> ((PaymentTripAdapter) trips.getAdapter()).getItem(0) != ticked);
        layOut(trips);
        trips.getChildAt(0).findViewById(R.id.cb_payment_trip).performClick();
        pay.findViewById(R.id.radio_cash).performClick();
        assertEquals("Total: $25.0", text(pay, R.id.tv_summery));
        pay.findViewById(R.id.btn_collect).performClick();
        Screens.waitUntil("the paid order", () -> OrdersSingleton.getInstance().findOrderById(141).isIs_payed());
        assertEquals(25.0, backend.store().all("payments").get(0).get("amount").getAsDouble(), 0);
    }

    @Test
    public void multiLoadOfferedOnTheSocketIsAccepted() {
        backend.multiLoads().offer("driver1", 142, 143);
        eventButton(R.id.cancel_accept_content, PEARL_ST)
                .findViewById(R.id.btn_accept).performClick();

        Screens.waitUntil("the accepted orders", () -> backend.store().find("orders", "id", 143).get("status").getAsInt() == 3);
        assertEquals(3, backend.store().find("orders", "id", 142).get("status").getAsInt());
        Screens.waitUntil("the orders assigned on the device", () -> OrdersSingleton.getInstance().findOrderById(142) != null
                && OrdersSingleton.getInstance().findOrderById(142).getStatus() == 3);
        Screens.waitUntil("the card gone", () -> find(layOut(events()), R.id.cancel_accept_content, PEARL_ST) == null);
    }

    @Test
    public void multiLoadOfferDropsTheOrderTheDispatcherTakesBack() {
        backend.multiLoads().offer("driver1", 142, 143);
        eventButton(R.id.cancel_accept_content, PEARL_ST);

        backend.dispatcher().unassignOrder(143);
        Screens.waitUntil("the card without Omar Price", () -> {
            View client = find(layOut(events()), R.id.tv_order_client, PEARL_ST);
            return client != null && !((TextView) client).getText().toString().contains("Omar Price");
        });
        assertTrue(((TextView) find(events(), R.id.tv_order_client, PEARL_ST)).getText().toString().contains("Martha Green"));
    }

    @Test
    public void multiLoadRowShowsNoAnswerOfTheGroupBoundBeforeIt() {
        backend.multiLoads().offer("driver1", 142, 144, 145);
        eventButton(R.id.cancel_accept_content, SWAN_ST)
                .findViewById(R.id.btn_accept).performClick();

        // As on "unassign_order": Pearl St's group goes and the rows after it are bound one place up.
        RecyclerView groups = (RecyclerView) find(events(), R.id.recycler_orders, PEARL_ST);
        ((MultiOrderAdapter) groups.getAdapter()).removeOrder(OrdersSingleton.getInstance().findOrderById(142));
        Predicate<View> larkSt = row -> text(row, R.id.tv_order_address).equals("20 Lark St, Albany, NY");
        layOut(events());
        assertTrue(find(events(), R.id.cancel_accept_content, larkSt) != null);
    }

    @Test
    public void runLegIsAcceptedAndTakenBackByTheDispatcher() {
        int leg = backend.runLegs().offer("driver1", 144);
        eventButton(R.id.btn_independent_content, SWAN_ST)
                .findViewById(R.id.btn_accept).performClick();

        JsonObject order = backend.store().find("orders", "id", 144);
        Screens.waitUntil("the accepted leg", () -> order.get("status").getAsInt() == 3);
        assertEquals(1, order.get("route").getAsInt());
        Screens.waitUntil("the card gone", () -> find(layOut(events()), R.id.btn_independent_content, SWAN_ST) == null);

        backend.runLegs().update(leg, order.get("initial_time").getAsString().replace("15:00", "15:20"));
        backend.runLegs().unassign(leg);
        Screens.waitUntil("the leg's order gone from the device", () -> OrdersSingleton.getInstance().findOrderById(144) == null);
        assertEquals(0, order.get("status").getAsInt());
    }

    @Test
    public void openOrderIsClaimedFromTheTaxiSheetAndJoinsTheOrders() {
        View accept = openTaxiSheet();
        accept.performClick();

        JsonObject order = backend.store().find("orders", "id", 145);
        Screens.waitUntil("the claimed order", () -> order.get("status").getAsInt() == 3);
        assertEquals(1, order.get("route").getAsInt());
        TextView count = main.get().findViewById(R.id.tv_taxi_count);
        Screens.waitUntil("the empty sheet", () -> ((View) count.getParent().getParent()).getVisibility() == View.GONE);
        assertTrue(refreshOrders().contains(145));
    }

    @Test
    public void openOrderTakenByAnotherDriverIsRefused() {
        View accept = openTaxiSheet();
        backend.availableOrders().claimAs("driver2", 145);
        accept.performClick();

        Screens.waitUntil("the refusal", () -> ShadowToast.showedToast("Order #145 was already taken by another driver."));
        assertEquals(141, backend.store().find("orders", "id", 145).get("route").getAsInt());
        assertNull(OrdersSingleton.getInstance().findOrderById(145));
    }

    @Test
    public void willCallOrderIsDispatchedAndJoinsTheActiveOrders() {
        Screens.click(main.get(), R.id.img_dispatch);
        Screens.waitUntil("the will-call list", () -> fragment(DispatchOrdersFragment.class) != null
                && fragment(DispatchOrdersFragment.class).getView() != null);
        RecyclerView list = fragment(DispatchOrdersFragment.class).requireView().findViewById(R.id.recycler_orders);
        Screens.waitUntil("the will-call order", () -> list.getAdapter().getItemCount() == 1);
        layOut(list);
        assertEquals("Martha Green", text(list.getChildAt(0), R.id.tv_preview_name));
        list.getChildAt(0).findViewById(R.id.btn_dispatch).performClick();

        Screens.waitUntil("the dispatched order off the list", () -> list.getAdapter().getItemCount() == 0);
        JsonObject order = backend.store().find("orders", "id", 146);
        assertEquals(3, order.get("status").getAsInt());
        assertEquals(1, order.get("route").getAsInt());
        main.get().onBackPressed();
        assertTrue(refreshOrders().contains(146));
    }

    @Test
    public void cancelWaitsForApprovalThenGoesWithTheChosenReason() {
        RecyclerView list = ordersList();
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.tv_preview_order_info).contains("100 Main St")) {
                row = list.getChildAt(i);
            }
        }
        row.findViewById(R.id.btn_cancel).performClick();
        dialog(ConfirmDialog.class).findViewById(R.id.btn_yes).performClick();

        // Not approved yet: the order stays and the driver is asked for the reason.
        Dialog reason = dialog(ReasonDialog.class);
        assertEquals(3, backend.store().find("orders", "id", 1).get("status").getAsInt());
        RadioGroup reasons = reason.findViewById(R.id.radio_g_reasons);
        assertEquals(2, reasons.getChildCount());
        assertEquals("Vehicle breakdown", ((TextView) reasons.getChildAt(1)).getText().toString());
        reasons.getChildAt(1).performClick();
        reason.findViewById(R.id.btn_submit).performClick();

        Screens.waitUntil("the cancel", () -> ShadowToast.showedToast("Request Success!"));
        JsonObject order = backend.store().find("orders", "id", 1);
        assertEquals(8, order.get("status").getAsInt());
        assertEquals(142, order.get("cancel_reason").getAsInt());
        assertNull(OrdersSingleton.getInstance().findOrderById(1));
    }

    /** The dispatcher opens order 145; the driver opens the sheet from its bar and gets the row's accept button. */
    private View openTaxiSheet() {
        backend.availableOrders().open(145);
        TextView count = main.get().findViewById(R.id.tv_taxi_count);
        Screens.waitUntil("the sheet's bar", () -> count.getText().toString().startsWith("1 "));
        ((View) count.getParent()).performClick();
        // Both lists asked for (the pushed count's and the opened sheet's) are in, so neither comes after the claim.
        Screens.waitUntil("both lists", () -> ShadowLog.getLogsForTag("APP_AvailableOrdersVM").size() == 2);
        RecyclerView list = dialog(BottomSheetDialog.class).findViewById(R.id.recycler_taxi);
        Screens.waitUntil("the open order", () -> list.getAdapter().getItemCount() == 1);
        layOut(list);
        assertEquals("Omar Price", text(list.getChildAt(0), R.id.tv_preview_name));
        return list.getChildAt(0).findViewById(R.id.btn_accept);
    }

    /** Pulls the Orders tab's list to refresh it and returns the ids of the active orders it then holds. */
    private List<Integer> refreshOrders() {
        ordersList();
        SwipeRefreshLayout swipe = found(OrdersFragment.class).requireView().findViewById(R.id.swipe_container);
        int before = OrdersSingleton.getInstance().getActiveOrders().size();
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Screens.waitUntil("the refreshed orders", () -> OrdersSingleton.getInstance().getActiveOrders().size() > before);
        List<Integer> ids = new ArrayList<>();
        for (Order order : OrdersSingleton.getInstance().getActiveOrders()) {
            ids.add(order.getId());
        }
        return ids;
    }

    /** Waits for the shown view with this id (a card's or a row's buttons) in the event card whose row matches. */
    private View eventButton(int id, Predicate<View> row) {
        View[] found = new View[1];
        Screens.waitUntil("the offer's card", () -> {
            RecyclerView events = events();
            layOut(events);
            found[0] = find(events, id, row);
            return found[0] != null;
        });
        return found[0];
    }

    /** A shown view with this id whose nearest row with an address matches. */
    private static View find(View view, int id, Predicate<View> row) {
        if (view.getId() == id && view.isShown()) {
            for (View parent = view; parent.getParent() instanceof View; parent = (View) parent.getParent()) {
                if (parent.findViewById(R.id.tv_order_address) != null) {
                    return row.test(parent) ? view : null;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View inner = find(((ViewGroup) view).getChildAt(i), id, row);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Waits for the showing dialog of this class. */
    private static Dialog dialog(Class<? extends Dialog> type) {
        Dialog[] found = new Dialog[1];
        Screens.waitUntil(type.getSimpleName(), () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(dialog) && dialog.isShowing()) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private RecyclerView events() {
        return main.get().findViewById(R.id.recycler_event);
    }

    private RecyclerView ordersList() {
        TabHost tabs = main.get().findViewById(R.id.tabhost);
        tabs.setCurrentTab(2);
        tabs.setCurrentTab(1);
        Screens.waitUntil("the orders list", () -> found(OrdersFragment.class) != null);
        RecyclerView list = found(OrdersFragment.class).requireView().findViewById(R.id.recycler_orders);
        Screens.waitUntil("the orders", () -> list.getAdapter().getItemCount() > 0);
        layOut(list);
        return list;
    }

    /** The shown fragment of this class, also among the tab pages' own fragments. */
    private <T extends Fragment> T found(Class<T> type) {
        for (Fragment route : main.get().getSupportFragmentManager().getFragments()) {
            for (Fragment page : route.isAdded() ? route.getChildFragmentManager().getFragments() : List.<Fragment>of()) {
                if (type.isInstance(page) && page.getView() != null) {
                    return type.cast(page);
                }
            }
        }
        return null;
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    private static View layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
        return view;
    }
}
