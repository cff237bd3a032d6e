/*
 * Tests breaks that the dispatcher sends while a driver's shift is running. Setup logs driver1 in
 * to MainActivity, picks the DriverService intent out of the started services and creates that
 * service. It waits until the SocketRefusals listener reports settled and the singleton holds no
 * socket. It then forces the login, enters plate NYC1001 in the vehicle dialog, and waits until
 * the shift is in progress and the backend has driver 1 online. The tests drive breaks from the
 * backend and check the countdown, the info dialogs and the BreakViewModel's LiveData. Teardown
 * unregisters the listener and closes the singleton socket, then destroys the activity and the
 * service before stopping the backend.
 */
package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.time.Duration;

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

import route.genie.navigator.Model.Break.BreakResponse;
import route.genie.navigator.R;
import route.genie.navigator.Service.DriverService;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.StartBreakState;
import route.genie.navigator.State.State;
import route.genie.navigator.UI.Dialogs.ChangeVehicleDialog;
import route.genie.navigator.UI.Dialogs.InfoDialog;
import route.genie.navigator.ViewModel.BreakViewModel;
import route.genie.navigator.WebSocket.WebSocketDriverManagerImpl;
import route.genie.navigator.backend.Backend;

/**
 * Job D1: with the shift started, the dispatcher's break reaches the driver over the socket
 * (at_break, out_break) and shows the countdown; the break state is read back by route.
 */
@RunWith(RobolectricTestRunner.class)
public class BreakTest {

    private Backend backend;
    private ActivityController<MainActivity> main;
    private ServiceController<DriverService> service;
    /**
     * Receives EventBus events only while it is registered, from setup to teardown; setup waits on
     * its settled().
     */
    private final VehicleAndShiftTest.SocketRefusals refusals = new VehicleAndShiftTest.SocketRefusals();

    @Before
    public void startShift() throws Exception {
        backend = new Backend().start();
        System.setProperty("crm.url", backend.crmUrl());
        Screens.freshInstall();
        EventBus.getDefault().register(refusals);
        Intent home = LoginActivityTest.logIn(Screens.lookUpCompany("DEMO1"), "driver1", "drive-1", MainActivity.class);
        main = Robolectric.buildActivity(MainActivity.class, home).setup();
        Intent started;
        // Drains the services recorded as started and skips every one that is not DriverService.
        // If none matches, started ends as null and the service is then built from a null intent.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !started.getComponent().getClassName().equals(DriverService.class.getName())) {
            continue;
        }
        Screens.currentShiftAnswered(main.get());
        service = Robolectric.buildService(DriverService.class, started).create();
        Screens.waitUntil("the refused pre_init", () -> refusals.settled()
                && WebSocketDriverManagerImpl.getInstance().getWebSocket() == null);
        // Forcing the login opens ChangeVehicleDialog, a fragment that vehicleDialog finds by
        // scanning the fragment manager.
        Screens.click(main.get(), R.id.btn_force_login);
        Screens.waitUntil("the vehicle dialog", () -> vehicleDialog() != null);
        View dialog = vehicleDialog().requireView();
        dialog.findViewById(R.id.btn_plate_number).performClick();
        // The plate field exists only after the tab click has been processed, so it is waited for
        // instead of being looked up at once.
        Screens.waitUntil("the plate tab", () -> dialog.findViewById(R.id.edt_plate) != null);
        ((EditText) dialog.findViewById(R.id.edt_plate)).setText("NYC1001");
        dialog.findViewById(R.id.btn_confirm).performClick();
        TextView shift = main.get().findViewById(R.id.btn_current_shift);
        Screens.waitUntil("the shift in progress", () -> shift.getText().toString().startsWith("Shift in progress"));
        // Each test therefore starts with driver 1 connected on the backend's socket before it
        // sends any break.
        Screens.waitUntil("the driver on the socket", () -> backend.breaks().online(1));
    }

    @After
    public void stop() throws Exception {
        EventBus.getDefault().unregister(refusals);
        // The socket manager is a singleton that outlives the activity, so it is closed explicitly
        // before the next test's setup.
        WebSocketDriverManagerImpl.getInstance().closeWebSocket();
        main.pause().stop().destroy();
        service.destroy();
        Screens.idle(300);
        backend.stop();
    }

    @Test
    public void dispatchersBreakShowsTheCountdownUntilItEnds() {
        // A 15-minute break for driver 1.
        backend.breaks().startBreak(1, 15);
        TextView countdown = main.get().findViewById(R.id.tv_break);
        Screens.waitUntil("the countdown", () -> countdown.getVisibility() == View.VISIBLE);
        assertEquals("A 15 min break has been scheduled for you. This break will begin now.", shownInfo());
        // Moves the main looper's clock on by five seconds. From 15:00 the countdown should read
        // 14:55; the pattern accepts 14:50 to 14:59, so a tick that falls off the exact second
        // still passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("Break left 14:5\\d"));

        backend.breaks().endBreak(1);
        Screens.waitUntil("the end of the break", () -> countdown.getVisibility() == View.GONE);
        // The online indicator is shown again once the break has ended.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.tv_online).getVisibility());
        assertEquals("Your break is now over.", shownInfo());
    }

    @Test
    public void breakStateIsReadForTheDriversOwnRouteOnly() {
        backend.breaks().startBreak(1, 10);
        // Taken from the activity's ViewModelProvider, so this is the same instance the activity
        // gets for itself.
        BreakViewModel breaks = new ViewModelProvider(main.get()).get(BreakViewModel.class);
        State[] last = new State[1];
        // observeForever needs no lifecycle owner. The one-slot array lets the lambda keep the
        // latest state it received.
        breaks.getLiveData().observeForever(state -> last[0] = state);

        // Route 1 is the driver's own route and returns a StartBreakState; route 99 below gets the
        // server's "Not found." as an ErrorState.
        breaks.getBreak(1);
        Screens.waitUntil("the break state", () -> last[0] instanceof StartBreakState);
        BreakResponse state = (BreakResponse) ((StartBreakState<?>) last[0]).getData();
        assertEquals(10, state.getTime_left_minutes());
        assertEquals(1, state.getBreaks_left());
        assertTrue(state.isCan_go_out_of_break());

        breaks.getBreak(99);
        Screens.waitUntil("the refusal", () -> last[0] instanceof ErrorState);
        assertEquals("Not found.", ((ErrorState) last[0]).getError_message());
    }

    /**
     * Waits until the newest dialog is a showing InfoDialog, reads its tv_info text, then
     * dismisses it. Because the dismissed dialog no longer counts as showing, the next call waits
     * for a new one.
     */
    private String shownInfo() {
        Screens.waitUntil("the info dialog", () -> ShadowDialog.getLatestDialog() instanceof InfoDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog info = ShadowDialog.getLatestDialog();
        String text = ((TextView) info.findViewById(R.id.tv_info)).getText().toString();
        info.dismiss();
        return text;
    }

    /**
     * Returns the first ChangeVehicleDialog that is added to the activity, or null while none is.
     */
    private ChangeVehicleDialog vehicleDialog() {
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChangeVehicleDialog && fragment.isAdded()) {
                return (ChangeVehicleDialog) fragment;
            }
        }
        return null;
    }
}
