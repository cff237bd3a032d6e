/*
 * Checks choosing the device's vehicle and starting the shift, with driver1 logged in against a
 * new Backend for each test. Set-up builds MainActivity, creates DriverService from the intent it
 * started, and waits until SocketRefusals reports that the vehicle-less pre_init was refused and
 * its socket closed. The tests then work ChangeVehicleDialog by vehicle ID search or by plate and
 * check the drawer texts, the shared preferences and the shift stored in the backend. The last
 * test rebuilds the activity to show that the shift is resumed.
 */
package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import route.genie.navigator.R;
import route.genie.navigator.Service.DriverService;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.UI.Dialogs.ChangeVehicleDialog;
import route.genie.navigator.WebSocket.WebSocketDriverManagerImpl;
import route.genie.navigator.backend.Backend;

/**
 * Jobs B1 and B2: the driver names the device's vehicle by vehicle ID or plate (the socket's
 * pre_init) and starts today's shift from the drawer (pre_login, personal_login, the current shift),
 * which a new MainActivity resumes.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleAndShiftTest {

    private Backend backend;
    private ActivityController<MainActivity> main;
    private ServiceController<DriverService> service;
    private final SocketRefusals refusals = new SocketRefusals();

    /** Counts the pinit_error answers that the app's socket manager posts. */
    public static final class SocketRefusals {
        /**
         * Volatile because EventBus delivers on the posting thread, which need not be the test
         * thread that reads the count.
         */
        volatile int count;
        /**
         * The number of closeWebSocket logs seen when the last refusal arrived, so that settled()
         * can require a close after it.
         */
        private volatile long closesAtRefusal;

        @Subscribe
        public void onEvent(route.genie.navigator.Model.WebSocket.WebSocketResponseData data) {
            if (data.getType().equals("pinit_error")) {
                closesAtRefusal = closes();
                count++;
            }
        }

        /** Each connection's pre_init refused, and DriverService's delayed close of the last refused socket run since. */
        boolean settled() {
            // For example, one refusal, one Offline Mode log and closes rising from 0 to 1 give
            // true; a second refusal without its own log gives false until that log appears.
            return count > 0 && count == logs("APP_WebSocket", "Offline Mode turn off!") && closes() > closesAtRefusal;
        }

        private static long closes() {
            return logs("APP_BaseWebSocket", "closeWebSocket");
        }

        private static long logs(String tag, String message) {
            // Only exact message matches are counted, so other lines under the same tag are
            // ignored.
            return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals(message)).count();
        }
    }

    @Before
    public void logInAsDriver() throws Exception {
        backend = new Backend().start();
        System.setProperty("crm.url", backend.crmUrl());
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
        // The service is created by hand from the recorded intent, since starting a service only
        // records it.
        service = Robolectric.buildService(DriverService.class, started).create();
        // With no shift the app announces the device without a vehicle, which the server refuses.
        Screens.waitUntil("the refused pre_init", () -> refusals.settled()
                && WebSocketDriverManagerImpl.getInstance().getWebSocket() == null);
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
    public void vehicleChosenByIdNamesTheDevicesVehicle() {
        Screens.click(main.get(), R.id.layout_vehicle);
        View dialog = changeVehicleDialog().requireView();
        EditText search = dialog.findViewById(R.id.edt_vehicle);
        // Searching 102 must narrow the list to exactly one vehicle, V-102.
        search.setText("102");
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        Screens.waitUntil("the vehicle V-102", () -> list.getAdapter().getItemCount() == 1);
        // The list is laid out by hand so that its first row exists to read and click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("V-102", ((TextView) list.getChildAt(0).findViewById(R.id.tv_vehicle_id)).getText().toString());
        list.getChildAt(0).performClick();

        TextView vehicle = main.get().findViewById(R.id.tv_vehicle);
        Screens.waitUntil("the vehicle's name", () -> vehicle.getText().toString().equals("Vehicle: V-102"));
        assertEquals("V-102", SharedPreferencesManager.getInstance().getVehicleName());
        // The dialog closes once the choice has been accepted.
        Screens.waitUntil("the dialog to close", () -> findChangeVehicleDialog() == null);
    }

    @Test
    public void unknownPlateIsRefusedOverTheSocket() {
        Screens.click(main.get(), R.id.layout_vehicle);
        // The unknown plate is sent over the socket, and the refusal comes back as the field's
        // error.
        View dialog = choosePlate("XYZ999");
        TextInputLayout plate = dialog.findViewById(R.id.til_plate);
        Screens.waitUntil("the refusal", () -> plate.getError() != null);
        assertEquals("No vehicle matches this vehicle ID, plate or QR code.", plate.getError().toString());
        // A refused plate leaves no vehicle name saved and keeps the dialog open.
        assertNull(SharedPreferencesManager.getInstance().getVehicleName());
        assertTrue(findChangeVehicleDialog() != null);
    }

    @Test
    public void forceLoginAsksForTheVehicleThenStartsTodaysShift() {
        main.get().btn_force_login.performClick();
        Screens.idle(0);
        Screens.waitUntil("the vehicle dialog", () -> findChangeVehicleDialog() != null);
        // Plate NYC1001 belongs to vehicle V-101, which the started shift records.
        choosePlate("NYC1001");

        TextView shift = main.get().btn_current_shift;
        Screens.waitUntil("the shift in progress", () -> shift.getText().toString().startsWith("Shift in progress"));
        JsonObject started = backend.store().find("shifts", "id", 1);
        // Shift 1 reaches status 2, shown in the drawer as Shift in progress, while the
        // force-login button is hidden and the vehicle can no longer be changed.
        assertEquals(2, started.get("status").getAsInt());
        assertEquals("V-101", started.get("vehicle_id").getAsString());
        assertEquals(Integer.valueOf(1), SharedPreferencesManager.getInstance().getShift().getId());
        assertEquals(View.GONE, main.get().btn_force_login.getVisibility());
        assertFalse(main.get().findViewById(R.id.layout_vehicle).isEnabled());
        assertEquals("Vehicle: V-101", ((TextView) main.get().findViewById(R.id.tv_vehicle)).getText().toString());

        main.pause().stop().destroy();
        // The saved SHIFT entry is removed before the activity is rebuilt, so a shift shown again
        // must come from the backend and not from storage.
        SharedPreferencesManager.getInstance().remove("SHIFT");
        main = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        TextView resumed = main.get().btn_current_shift;
        Screens.waitUntil("the resumed shift", () -> resumed.getText().toString().startsWith("Shift in progress"));
        // The resumed shift is saved again with the same ID 1.
        assertEquals(Integer.valueOf(1), SharedPreferencesManager.getInstance().getShift().getId());
    }

    /** Switches the open dialog to the plate tab, types the plate and confirms it. */
    private View choosePlate(String text) {
        View dialog = changeVehicleDialog().requireView();
        dialog.findViewById(R.id.btn_plate_number).performClick();
        Screens.waitUntil("the plate tab", () -> dialog.findViewById(R.id.edt_plate) != null);
        ((EditText) dialog.findViewById(R.id.edt_plate)).setText(text);
        // Confirms the typed plate, then idles the main looper so the dialog's response runs.
        dialog.findViewById(R.id.btn_confirm).performClick();
        Screens.idle(0);
        return dialog;
    }

    private ChangeVehicleDialog changeVehicleDialog() {
        // Waits for the dialog, so callers can use requireView on the result.
        Screens.waitUntil("the vehicle dialog", () -> findChangeVehicleDialog() != null);
        return findChangeVehicleDialog();
    }

    private ChangeVehicleDialog findChangeVehicleDialog() {
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChangeVehicleDialog && fragment.isAdded()) {
                return (ChangeVehicleDialog) fragment;
            }
        }
        return null;
    }
}
