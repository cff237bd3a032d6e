package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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
import org.robolectric.shadows.ShadowToast;

import route.genie.navigator.R;
import route.genie.navigator.Service.DriverService;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.UI.Dialogs.ChangeVehicleDialog;
import route.genie.navigator.UI.Fragments.OrdersFragment;
import route.genie.navigator.WebSocket.WebSocketDriverManagerImpl;
import route.genie.navigator.backend.Backend;

/**
 * Jobs C1 and C2: with driver1's shift started in vehicle V-101, the dispatcher's offer arrives on
 * the driver socket as a card that the driver views, accepts or declines (update_by_driver), and
 * the Orders tab lists the shift's active orders (driver_order).
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    private static final String LARK_ST = "12 Lark St, Albany, NY";

    private Backend backend;
    private ActivityController<MainActivity> main;
    private ServiceController<DriverService> service;
    private final VehicleAndShiftTest.SocketRefusals refusals = new VehicleAndShiftTest.SocketRefusals();

    @Before
    public void startTheShift() throws Exception {
        backend = new Backend().start();
        System.setProperty("crm.url", backend.crmUrl());
        Screens.freshInstall();
        EventBus.getDefault().register(refusals);
        Intent home = LoginActivityTest.logIn(Screens.lookUpCompany("DEMO1"), "driver1", "drive-1", MainActivity.class);
        main = Robolectric.buildActivity(MainActivity.class, home).setup();
        service = startShift(main.get(), refusals);
        Screens.waitUntil("the shift's orders", () -> OrdersSingleton.getInstance().getActiveOrders().size() == 2);
    }

    /**
     * From the driver home of a device without a vehicle: creates the DriverService that the home
     * started and starts driver1's shift in the vehicle with plate NYC1001.
     */
    static ServiceController<DriverService> startShift(MainActivity main, VehicleAndShiftTest.SocketRefusals refusals) {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !started.getComponent().getClassName().equals(DriverService.class.getName())) {
            continue;
        }
        Screens.currentShiftAnswered(main);
        ServiceController<DriverService> service = Robolectric.buildService(DriverService.class, started).create();
        Screens.waitUntil("the refused pre_init", () -> refusals.settled());
        Screens.click(main, R.id.btn_force_login);
        Screens.waitUntil("the vehicle dialog", () -> dialog(main) != null);
        View dialog = dialog(main).requireView();
        dialog.findViewById(R.id.btn_plate_number).performClick();
        Screens.waitUntil("the plate tab", () -> dialog.findViewById(R.id.edt_plate) != null);
        ((EditText) dialog.findViewById(R.id.edt_plate)).setText("NYC1001");
        dialog.findViewById(R.id.btn_confirm).performClick();
        return service;
    }

    @After
    public void stop() throws Exception {
        EventBus.getDefault().unregister(refusals);
        WebSocketDriverManagerImpl.getInstance().closeWebSocket();
        main.pause().stop().destroy();
        service.destroy();
        backend.stop();
    }

    @Test
    public void offerToViewIsAssignedAndListedInTheOrdersTab() {
        backend.offerOrder(4, "driver1", false);
        View card = card(LARK_ST);
        card.findViewById(R.id.btn_view).performClick();

        Screens.waitUntil("the viewed order assigned", () -> backend.store().find("orders", "id", 4).get("status").getAsInt() == 3);
        Screens.waitUntil("the card gone", () -> findCard(LARK_ST) == null);
        assertEquals(3, OrdersSingleton.getInstance().findOrderById(4).getStatus());

        TabHost tabs = main.get().findViewById(R.id.tabhost);
        tabs.setCurrentTab(2);
        tabs.setCurrentTab(1);
        RecyclerView list = ordersList(main.get());
        Screens.waitUntil("the three orders", () -> list.getAdapter().getItemCount() == 3);
        layOut(list);
        assertEquals("Omar Price", ((TextView) list.getChildAt(2).findViewById(R.id.tv_preview_name)).getText().toString());
    }

    @Test
    public void declinedOfferGoesBackToTheDispatcher() {
        backend.offerOrder(4, "driver1", true);
        card(LARK_ST).findViewById(R.id.btn_decline).performClick();

        JsonObject order = backend.store().find("orders", "id", 4);
        Screens.waitUntil("the declined order", () -> order.get("status").getAsInt() == 0);
        assertEquals(0, order.get("route").getAsInt());
        Screens.waitUntil("the card gone", () -> findCard(LARK_ST) == null);
        assertNull(OrdersSingleton.getInstance().findOrderById(4));
    }

    @Test
    public void offerTakenBackBeforeTheAnswerIsRefused() {
        backend.offerOrder(4, "driver1", true);
        View card = card(LARK_ST);
        JsonObject order = backend.store().find("orders", "id", 4);
        synchronized (backend.store()) {
            order.addProperty("route", 0);
            order.addProperty("status", 0);
        }
        card.findViewById(R.id.btn_accept).performClick();

        Screens.waitUntil("the refusal", () -> ShadowToast.showedToast("Not found."));
        assertEquals(0, order.get("status").getAsInt());
    }

    /** Waits for the event card whose address is this pick-up address. */
    private View card(String address) {
        Screens.waitUntil("the card of " + address, () -> findCard(address) != null);
        return findCard(address);
    }

    private View findCard(String address) {
        RecyclerView events = main.get().findViewById(R.id.recycler_event);
        layOut(events);
        for (int i = 0; i < events.getChildCount(); i++) {
            TextView text = events.getChildAt(i).findViewById(R.id.tv_order_address);
            if (text != null && text.getText().toString().equals(address)) {
                return events.getChildAt(i);
            }
        }
        return null;
    }

    /** The Orders tab's list of orders, once it is shown. */
    static RecyclerView ordersList(MainActivity main) {
        OrdersFragment[] found = new OrdersFragment[1];
        Screens.waitUntil("the orders list", () -> {
            for (Fragment route : main.getSupportFragmentManager().getFragments()) {
                for (Fragment page : route.isAdded() ? route.getChildFragmentManager().getFragments() : java.util.List.<Fragment>of()) {
                    if (page instanceof OrdersFragment && page.getView() != null) {
                        found[0] = (OrdersFragment) page;
                    }
                }
            }
            return found[0] != null;
        });
        RecyclerView list = found[0].requireView().findViewById(R.id.recycler_orders);
        layOut(list);
        return list;
    }

    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    private static ChangeVehicleDialog dialog(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChangeVehicleDialog && fragment.isAdded()) {
                return (ChangeVehicleDialog) fragment;
            }
        }
        return null;
    }
}
