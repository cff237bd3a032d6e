/*
 * Checks how the driver app handles pushes sent by the in-process Dispatcher. Setup logs driver1
 * into MainActivity, takes DriverService's start intent from the services the app started, builds
 * that service, and waits until the socket refusal seen during setup has settled with no socket
 * open. Most tests then call startShift(), which forces a login in a vehicle and waits for the
 * shift's two orders, the shift label and the driver's presence on the socket. Each push is
 * followed by waits on the order singleton, the latest dialog, the screens or the backend's
 * records. allRead() closes most tests by waiting until the dispatcher holds no unread message for
 * the driver.
 */
package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import route.genie.navigator.Adapter.EventAdapter;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.R;
import route.genie.navigator.Service.DriverService;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.UI.Dialogs.ChangeVehicleDialog;
import route.genie.navigator.UI.Dialogs.InfoDialog;
import route.genie.navigator.UI.Dialogs.RedispatchOrderDialog;
import route.genie.navigator.UI.Dialogs.UpdateOrderStatusDialog;
import route.genie.navigator.UI.Dialogs.WaitingDialog;
import route.genie.navigator.UI.Fragments.LogoutFragment;
import route.genie.navigator.UI.Fragments.MessagesFragment;
import route.genie.navigator.WebSocket.WebSocketDriverManagerImpl;
import route.genie.navigator.backend.Backend;
import route.genie.navigator.backend.Dispatcher;

/**
 * Jobs C26, D5 and the rest of D10: with driver1 on a started shift, the dispatcher's pushes on
 * the driver socket (orders, notices, route changes, app update, remote logout and login approval,
 * chat typing, presence and the new-message banner) reach the app's handlers and screens, and
 * each hashed message is acknowledged with read_hash.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatcherPushTest {

    private Backend backend;
    private Dispatcher dispatcher;
    private ActivityController<MainActivity> main;
    private ServiceController<DriverService> service;
    /**
     * Registered on the default EventBus from setup until teardown; its settled() gates the end of
     * setup.
     */
    private final VehicleAndShiftTest.SocketRefusals refusals = new VehicleAndShiftTest.SocketRefusals();

    @Before
    public void logIn() throws Exception {
        backend = new Backend().start();
        dispatcher = backend.dispatcher();
        System.setProperty("crm.url", backend.crmUrl());
        Screens.freshInstall();
        // Registered before the activity is built, so refusals raised while logging in reach it.
        EventBus.getDefault().register(refusals);
        Intent home = LoginActivityTest.logIn(Screens.lookUpCompany("DEMO1"), "driver1", "drive-1", MainActivity.class);
        main = Robolectric.buildActivity(MainActivity.class, home).setup();
        Intent started;
        // Skips every other started service until DriverService's intent comes up; if none is
        // queued, started ends as null.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !started.getComponent().getClassName().equals(DriverService.class.getName())) {
            continue;
        }
        Screens.currentShiftAnswered(main.get());
        // The service is built by hand from the captured intent, since Robolectric only records
        // started services.
        service = Robolectric.buildService(DriverService.class, started).create();
        Screens.waitUntil("the refused pre_init", () -> refusals.settled()
                && WebSocketDriverManagerImpl.getInstance().getWebSocket() == null);
    }

    @After
    public void stop() throws Exception {
        // Teardown order: the listener and socket go first, then the activity and service, and the
        // backend stops last.
        EventBus.getDefault().unregister(refusals);
        WebSocketDriverManagerImpl.getInstance().closeWebSocket();
        main.pause().stop().destroy();
        service.destroy();
        Screens.idle(300);
        backend.stop();
    }

    /** Forces the login from the drawer in vehicle NYC1001, as the driver starts the shift. */
    static void forceLogin(MainActivity main) {
        // Static so that other tests can start a shift with only the activity.
        main.btn_force_login.performClick();
        Screens.idle(0);
        Screens.waitUntil("the vehicle dialog", () -> vehicleDialog(main) != null);
        View dialog = vehicleDialog(main).requireView();
        dialog.findViewById(R.id.btn_plate_number).performClick();
        // The plate field exists only after the plate tab is chosen, so its presence is the wait
        // condition.
        Screens.waitUntil("the plate tab", () -> dialog.findViewById(R.id.edt_plate) != null);
        ((EditText) dialog.findViewById(R.id.edt_plate)).setText("NYC1001");
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    private void startShift() {
        forceLogin(main.get());
        // The shift in the backend's data brings two active orders, which later tests count on.
        Screens.waitUntil("the shift's orders", () -> OrdersSingleton.getInstance().getActiveOrders().size() == 2);
        TextView shift = main.get().findViewById(R.id.btn_current_shift);
        Screens.waitUntil("the shift in progress", () -> shift.getText().toString().startsWith("Shift in progress"));
        // Waits for the backend to report the driver on the socket, so that pushes sent afterwards
        // are delivered live.
        Screens.waitUntil("the driver on the socket", () -> backend.breaks().online(1));
    }

    private static ChangeVehicleDialog vehicleDialog(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // isAdded() skips a dialog that has already been removed; the first added one found is
            // returned, or null if there is none.
            if (fragment instanceof ChangeVehicleDialog && fragment.isAdded()) {
                return (ChangeVehicleDialog) fragment;
            }
        }
        return null;
    }

    private int status(int order) {
        // Read under the store's monitor, as other reads of the store are.
        synchronized (backend.store()) {
            return backend.store().find("orders", "id", order).get("status").getAsInt();
        }
    }

    private void allRead() {
        // Every hashed push is acknowledged with read_hash, so an empty unread list means the app
        // answered them all.
        Screens.waitUntil("every message acknowledged", () -> dispatcher.unread("driver1").isEmpty());
    }

    /** Waits for the latest dialog of this type to show and returns it. */
    private static <T extends Dialog> T shown(Class<T> type) {
        // The type and isShowing() are both checked because a dismissed dialog stays the latest
        // until a new one opens.
        Screens.waitUntil(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private static String text(Dialog dialog, int id) {
        String text = ((TextView) dialog.findViewById(id)).getText().toString();
        // Dismissing here means a later shown() of the same type can only match a new dialog, as
        // with the two InfoDialogs in a row in noticesAppUpdateAndRouteChange.
        dialog.dismiss();
        return text;
    }

    private EventAdapter events() {
        return (EventAdapter) ((RecyclerView) main.get().findViewById(R.id.recycler_event)).getAdapter();
    }

    @Test
    public void manualUpdateCancelAndUnassignChangeTheDriversOrders() {
        startShift();
        // Status 5 with its label must reach the order the app holds.
        dispatcher.updateOrder(1, 5, "In route");
        Screens.waitUntil("the changed order", () -> {
            Order order = OrdersSingleton.getInstance().findOrderById(1);
            return order != null && order.getStatus() == 5;
        });
        assertEquals("In route", OrdersSingleton.getInstance().findOrderById(1).getStatus_value());

        dispatcher.cancelOrder(1);
        String notice = text(shown(UpdateOrderStatusDialog.class), R.id.tv_order_info);
        assertEquals("Trip Martha Green was canceled(or unassigned) please wait for the next instructions from the software.", notice);
        // The cancel notice comes first, then the app's copy of the order must carry status 8.
        assertEquals(8, OrdersSingleton.getInstance().findOrderById(1).getStatus());

        dispatcher.unassignOrder(2);
        shown(UpdateOrderStatusDialog.class).dismiss();
        // An unassigned order leaves the app's list, and the store resets its status to 0.
        Screens.waitUntil("the unassigned order gone", () -> OrdersSingleton.getInstance().findOrderById(2) == null);
        assertEquals(0, status(2));
        allRead();
    }

    @Test
    public void autoDeclineKeepWaitingAndNoShowApproval() {
        // A 500 ms duration for every source lets the shadowed ring players prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        List<MediaPlayer> rings = new ArrayList<>();
        // Collects each player the app creates, for the release check at the end.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> rings.add(player));
        startShift();
        backend.offerOrder(4, "driver1", true);
        // checkEvent is true when no card of the given kind exists for the order, so the negation
        // waits for the offer's card.
        Screens.waitUntil("the offer's card", () -> OrdersSingleton.getInstance().findOrderById(4) != null
                && !events().checkEvent(OrdersSingleton.getInstance().findOrderById(4), 4));
        Order offer = OrdersSingleton.getInstance().findOrderById(4);
        dispatcher.autoDecline(4);
        Screens.waitUntil("the declined card gone", () -> events().checkEvent(offer, 4));
        assertNull(OrdersSingleton.getInstance().findOrderById(4));
        assertEquals(0, status(4));

        Order first = OrdersSingleton.getInstance().findOrderById(1);
        // Keep-waiting for order 1 must add a card of kind 6.
        dispatcher.keepWaiting(1, 5);
        Screens.waitUntil("the waiting card", () -> !events().checkEvent(first, 6));

        dispatcher.approveNoShow(1);
        String notice = text(shown(RedispatchOrderDialog.class), R.id.tv_order_info);
        assertTrue(notice, notice.startsWith("Order "));
        Screens.waitUntil("the no-show gone", () -> OrdersSingleton.getInstance().findOrderById(1) == null);
        // The approved no-show removes both the order and its waiting card, and the store sets
        // status 9.
        assertTrue(events().checkEvent(first, 6));
        assertEquals(9, status(1));
        allRead();
        // Each new ring releases the player of the one before.
        assertTrue(rings.size() > 1);
        // The first player must have reached END, meaning it was released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(rings.get(0)).getState());
    }

    @Test
    public void noticesAppUpdateAndRouteChange() {
        startShift();
        dispatcher.maintenanceMessage("driver1", "oil change due at 45000 miles");
        // The notice is prefixed with the vehicle's name.
        assertEquals("V-101: oil change due at 45000 miles", text(shown(InfoDialog.class), R.id.tv_info));

        dispatcher.nextRouteStart("driver1");
        // The next-route notice names tomorrow's date in month/day/year form.
        String tomorrow = LocalDateTime.now().plusDays(1).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        assertEquals("Your next route starts at " + tomorrow + " 07:00 in vehicle V-101.", text(shown(InfoDialog.class), R.id.tv_info));

        dispatcher.releaseApp("1.1");
        Screens.waitUntil("the store opened", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The release push must open the store's page and set the need-to-update flag.
            return next != null && String.valueOf(next.getData()).startsWith("market://details?id=");
        });
        assertTrue(SharedPreferencesManager.getInstance().getNeedToUpdate());

        SecurityManager previous = System.getSecurityManager();
        // The blocker is installed only around the redispatch, and the finally block restores the
        // previous manager even if the wait fails.
        System.setSecurityManager(new LoginActivityTest.ExitBlocker());
        try {
            dispatcher.redispatch(2, 2);
            // The redispatch push must bring up LaunchActivity.
            Screens.waitForActivity(main.get(), LaunchActivity.class);
        } finally {
            System.setSecurityManager(previous);
        }
        // The order's route in the store becomes 2.
        assertEquals(2, backend.store().find("orders", "id", 2).get("route").getAsInt());
        allRead();
    }

    @Test
    public void messagesSentWhileOfflineAreReplayedByInfo() {
        startShift();
        // Closes the socket so the next push finds the driver offline.
        WebSocketDriverManagerImpl.getInstance().closeWebSocket();
        Screens.waitUntil("the driver off the socket", () -> !backend.breaks().online(1));
        dispatcher.maintenanceMessage("driver1", "tire pressure low");
        // The push is kept as unread while the driver is away.
        assertEquals(1, dispatcher.unread("driver1").size());

        WebSocketDriverManagerImpl.getInstance().openWebSocket();
        // Reopening the socket must replay the kept message, which then shows as an info notice.
        assertEquals("V-101: tire pressure low", text(shown(InfoDialog.class), R.id.tv_info));
        allRead();
    }

    @Test
    public void unknownTypeIsOnlyAcknowledged() {
        startShift();
        // The latest dialog before the push; after the push, no new dialog may appear.
        Dialog before = ShadowDialog.getLatestDialog();
        JsonObject data = new JsonObject();
        data.addProperty("text", "Rate your last shift");
        dispatcher.send("driver1", "shift_survey", data);
        allRead();
        // The extra wait after acknowledgement gives any late handling time to show before the
        // checks.
        Screens.idle(300);
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertFalse(main.get().isFinishing());
        assertEquals(2, OrdersSingleton.getInstance().getActiveOrders().size());
    }

    @Test
    public void forcedLoginWaitsForTheDispatchersApproval() {
        JsonObject profile = backend.store().find("users", "username", "driver1").getAsJsonObject("profile");
        // These profile changes make the forced login wait for approval, which shows a card of
        // kind 5 and leaves shift 1 at status 3.
        profile.addProperty("driver_type", 0);
        profile.addProperty("login_logout_anytime", false);
        forceLogin(main.get());
        // A fresh Order stands in because the login card is looked up by kind only.
        Screens.waitUntil("the waiting card", () -> !events().checkEvent(new Order(), 5));
        assertEquals(3, backend.store().find("shifts", "id", 1).get("status").getAsInt());

        dispatcher.answerLogin("driver1", true);
        TextView shift = main.get().findViewById(R.id.btn_current_shift);
        Screens.waitUntil("the shift in progress", () -> shift.getText().toString().startsWith("Shift in progress"));
        Screens.waitUntil("the waiting card gone", () -> events().checkEvent(new Order(), 5));
        // Approval moves shift 1 to status 2 and clears the force flag.
        assertEquals(2, backend.store().find("shifts", "id", 1).get("status").getAsInt());
        assertFalse(SharedPreferencesManager.getInstance().getIsForce());
    }

    @Test
    public void lateLoginRefusedByTheDispatcherClearsTheSession() {
        JsonObject user = backend.store().find("users", "username", "driver1");
        user.getAsJsonObject("profile").addProperty("login_logout_anytime", false);
        // Sets the planned start to today at midnight, so this login comes after the plan.
        backend.store().find("shifts", "id", 1).addProperty("plan_start",
                LocalDate.now().atStartOfDay().format(DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm")));
        forceLogin(main.get());
        Screens.waitUntil("the waiting card", () -> !events().checkEvent(new Order(), 5));

        dispatcher.answerLogin("driver1", false);
        // A refusal shows Denied in the waiting dialog, removes the card, clears the shift and
        // vehicle, hides the shift panel and leaves shift 1 at status 1.
        assertEquals("Denied", text(shown(WaitingDialog.class), R.id.tv_status));
        assertTrue(events().checkEvent(new Order(), 5));
        assertNull(SharedPreferencesManager.getInstance().getShift());
        assertNull(SharedPreferencesManager.getInstance().getVehicleName());
        assertEquals(View.GONE, main.get().findViewById(R.id.current_shift_content).getVisibility());
        assertEquals(1, backend.store().find("shifts", "id", 1).get("status").getAsInt());
    }

    @Test
    public void endShiftRequestOpensTheLogoutAndUnsetDriverLogsTheDeviceOut() {
        startShift();
        // The end-shift request must open the logout screen in the home container.
        dispatcher.unsetDriverReady("driver1");
        Screens.waitUntil("the logout screen", () -> main.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_content) instanceof LogoutFragment);
        dispatcher.depotPrepareLogout("driver1", 10);
        assertEquals("You will automatically be logged out in 10 minutes!", text(shown(InfoDialog.class), R.id.tv_info));

        // Unsetting the driver closes the home screen, clears the token and ends shift 1 with
        // status 6.
        dispatcher.unsetDriver("driver1", true);
        Screens.waitUntil("the home screen closed", () -> main.get().isFinishing());
        assertNull(SharedPreferencesManager.getInstance().getToken());
        assertEquals(6, backend.store().find("shifts", "id", 1).get("status").getAsInt());
    }

    @Test
    public void vehicleOutOfServiceEndsTheShiftOnTheDevice() {
        startShift();
        // The out-of-service push must show the maintenance notice and end the shift on the
        // device, while the home screen stays open.
        dispatcher.vehicleToMaintenance(1);
        assertEquals(main.get().getString(R.string.report_maintenance), text(shown(InfoDialog.class), R.id.tv_info));
        View shift = main.get().findViewById(R.id.current_shift_content);
        Screens.waitUntil("no shift on the device", () -> SharedPreferencesManager.getInstance().getShift() == null
                && shift.getVisibility() == View.GONE);
        assertEquals(6, backend.store().find("shifts", "id", 1).get("status").getAsInt());
        assertFalse(main.get().isFinishing());
    }

    @Test
    public void bannerOpensTheThreadWhereTypingAndPresenceShow() {
        // A 500 ms duration so the message sound can play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        startShift();
        dispatcher.say("manager1", 1, "Use the side door.");
        View banner = main.get().findViewById(R.id.new_message_content);
        Screens.waitUntil("the banner", () -> banner.getVisibility() == View.VISIBLE);
        assertEquals("Carol Hart", ((TextView) main.get().findViewById(R.id.tv_sender)).getText().toString());
        assertEquals("Use the side door.", ((TextView) main.get().findViewById(R.id.tv_new_message_value)).getText().toString());

        Screens.click(main.get(), R.id.btn_reply);
        // Robolectric only records started activities, so the thread screen is built by hand from
        // the captured intent.
        Intent thread = Screens.waitForActivity(main.get(), DetailActivity.class);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, thread).setup().visible().get();
        Screens.waitUntil("the thread", () -> detail.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof MessagesFragment);
        View messages = detail.getSupportFragmentManager().findFragmentById(R.id.fragment_content).requireView();
        View online = messages.findViewById(R.id.img_online);
        TextView typing = messages.findViewById(R.id.tv_typing);

        // Presence and typing pushes must toggle the online icon and the typing line both on and
        // off.
        dispatcher.presence("manager1", true);
        Screens.waitUntil("the dispatcher online", () -> online.getVisibility() == View.VISIBLE);
        dispatcher.typing("manager1", 1, true);
        Screens.waitUntil("the typing line", () -> typing.getText().toString().equals("Carol Hart is typing..."));
        dispatcher.typing("manager1", 1, false);
        Screens.waitUntil("the typing line gone", () -> typing.getText().toString().isEmpty());
        dispatcher.presence("manager1", false);
        Screens.waitUntil("the dispatcher offline", () -> online.getVisibility() == View.INVISIBLE);

        Screens.type(detail, R.id.edt_message, "On my way");
        // The driver's typing must reach the thread's typing list, and then end_typing must leave
        // it empty.
        Screens.waitUntil("the driver typing", () -> typists().contains("1"));
        Screens.waitUntil("the driver's end_typing", () -> typists().equals("[]"));
    }

    private String typists() {
        synchronized (backend.store()) {
            JsonObject thread = backend.store().find("threads", "id", 1);
            // Returns the typing field's JSON text, or an empty string when the thread has none;
            // an empty list reads as [].
            return thread.has("typing") ? thread.get("typing").toString() : "";
        }
    }
}
