package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import route.genie.navigator.R;
import route.genie.navigator.Service.DriverService;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.UI.Dialogs.ChangeVehicleDialog;
import route.genie.navigator.UI.Dialogs.VoucherPhotoCaptureDialog;
import route.genie.navigator.WebSocket.WebSocketDriverManagerImpl;
import route.genie.navigator.backend.Backend;

/**
 * Jobs C7 to C13: driver2 starts the shift with segments in vehicle V-102, drives to the next
 * point (a location fed through the location manager's shadow), and works the trip on the pick-up
 * and drop-off cards and the dialogs they open, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class TripTest {

    private Backend backend;
    private ActivityController<MainActivity> main;
    private ServiceController<DriverService> service;
    private final VehicleAndShiftTest.SocketRefusals refusals = new VehicleAndShiftTest.SocketRefusals();

    @Before
    public void startBackend() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        backend = new Backend().start();
        System.setProperty("crm.url", backend.crmUrl());
        Screens.freshInstall();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        EventBus.getDefault().register(refusals);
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
    public void arrivingAtThePickUpShowsTheCardAndLoadsTheOrder() {
        startShift();
        arriveAt(42.6600, -73.7700);
        JsonObject order = order(131);
        Screens.waitUntil("the vehicle in the PU radius", () -> order.has("in_pu_radius_time"));

        click(card(131), R.id.btn_loaded);

        Screens.waitUntil("the order loaded", () -> order.get("status").getAsInt() == 6);
        Screens.waitUntil("the loaded order in the app", () -> OrdersSingleton.getInstance().findOrderById(131).getStatus() == 6);
    }

    @Test
    public void aMultiloadIsPickedUpTogether() {
        synchronized (backend.store()) {
            order(131).addProperty("status", 3);
        }
        startShift();
        arriveAt(42.6800, -73.8000);

        card(133);
        click(card(132), R.id.btn_loaded);

        Screens.waitUntil("both orders loaded", () -> order(132).get("status").getAsInt() == 6
                && order(133).get("status").getAsInt() == 6);
    }

    @Test
    public void noShowIsSentWithTheChosenReasonOnly() {
        startShift();
        arriveAt(42.6600, -73.7700);
        click(card(131), R.id.btn_no_show);
        Screens.waitUntil("the reasons", () -> reasons() != null && reasons().getChildCount() == 2);
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.btn_submit).performClick();
        Screens.idle(700);
        assertFalse(order(131).has("no_show"));
        reasons().getChildAt(1).performClick();
        dialog.findViewById(R.id.btn_submit).performClick();

        Screens.waitUntil("the no-show", () -> order(131).has("no_show"));
        assertEquals("Client refused the ride", order(131).get("no_show_reason").getAsString());
        assertEquals(5, order(131).get("status").getAsInt());
    }

    @Test
    public void droppedOffOrderIsCompletedWithTheDriversNote() {
        synchronized (backend.store()) {
            order(131).addProperty("status", 6);
        }
        startShift();
        arriveAt(42.6700, -73.7900);
        click(card(131), R.id.btn_complete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_comment)).setText("Handed over at the front desk");
        dialog.findViewById(R.id.btn_complete_or_signature).performClick();

        Screens.waitUntil("the order completed", () -> order(131).get("status").getAsInt() == 10);
        JsonObject note = backend.store().find("notes", "order", 131);
        assertEquals("Handed over at the front desk", note.get("text").getAsString());
    }

    @Test
    public void anotherOrderOfTheMultiloadPointIsForceCompleted() {
        synchronized (backend.store()) {
            order(131).addProperty("status", 10);
            for (int id : new int[]{132, 133}) {
                order(id).addProperty("status", 6);
                order(id).add("fake_status", null);
            }
        }
        startShift(2);
        arriveAt(42.6900, -73.8100);
        card(132);
        click(card(133), R.id.btn_complete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_complete_or_signature).performClick();
        Screens.waitUntil("the other order force-completed", () -> order(133).get("status").getAsInt() == 10);
        assertEquals(6, order(132).get("status").getAsInt());
    }

    @Test
    public void odometerAtPickUpIsKeptAndAnEmptyFieldIsRefused() {
        synchronized (backend.store()) {
            order(131).addProperty("odometer_reading", true);
        }
        startShift();
        arriveAt(42.6600, -73.7700);
        Screens.waitUntil("the odometer dialog", () -> dialogWith(R.id.edt_odometer) != null);
        Dialog dialog = dialogWith(R.id.edt_odometer);

        TextInputLayout field = dialog.findViewById(R.id.til_odometer);
        assertEquals(main.get().getString(R.string.odometer_is_empty), String.valueOf(field.getError()));
        assertFalse(dialog.findViewById(R.id.btn_confirm).isEnabled());
        ((EditText) dialog.findViewById(R.id.edt_odometer)).setText("88250");
        dialog.findViewById(R.id.btn_confirm).performClick();

        Screens.waitUntil("the start reading", () -> order(131).has("odometer_start"));
        assertEquals(88250, order(131).get("odometer_start").getAsInt());
        assertEquals(88250, backend.store().find("vehicles", "id", 2).get("millage").getAsInt());
        Screens.waitUntil("the dialog closed", () -> !dialog.isShowing());
    }

    @Test
    public void questionnaireOnLoadIsAnsweredBeforeItIsSent() {
        synchronized (backend.store()) {
            order(131).addProperty("should_answer_questionnaire_on_load", true);
        }
        startShift();
        arriveAt(42.6600, -73.7700);
        Screens.waitUntil("the questionnaire", () -> shown(R.id.edt_text, R.id.toolbar) != null);
        Dialog dialog = dialogWith(R.id.toolbar);

        dialog.findViewById(R.id.btn_save).performClick();
        Screens.idle(700);
        assertEquals(main.get().getString(R.string.all_required_fields), ShadowToast.getTextOfLatestToast());
        ((EditText) shown(R.id.edt_text, R.id.toolbar)).setText("Walker");
        dialog.findViewById(R.id.btn_save).performClick();

        Screens.waitUntil("the answers kept", () -> order(131).has("answered_questionnaire_on_load"));
        JsonObject answer = backend.store().find("questionnaire_answers", "order", 131);
        assertEquals("Walker", answer.getAsJsonObject("answer").getAsJsonArray("answers").get(0)
                .getAsJsonObject().get("answer_on_load").getAsString());
    }

    @Test
    public void voucherPhotoAtPickUpIsSentFromTheCamerasImage() throws Exception {
        synchronized (backend.store()) {
            order(131).addProperty("voucher_photo_capture", 1);
        }
        startShift();
        arriveAt(42.6600, -73.7700);
        click(card(131), R.id.btn_loaded);
        Screens.waitUntil("the voucher dialog", () -> voucherDialog() != null);
        View dialog = voucherDialog().requireView();
        dialog.findViewById(R.id.btn_take_photo).performClick();
        Screens.idle(0);

        ShadowActivity.IntentForResult camera;
        do {
            camera = shadowOf(main.get()).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()));
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File image = new File(main.get().getFilesDir(), "Pictures/" + output.getPath().substring("/pictures/".length()));
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", image);
        shadowOf(main.get()).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Screens.waitUntil("the photo to send", () -> dialog.findViewById(R.id.btn_send_photo).getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.btn_send_photo).performClick();

        Screens.waitUntil("the photo kept", () -> order(131).has("has_voucher_photo_at_pu"));
        assertEquals(15, backend.store().find("files", "object_id", 131).get("kind").getAsInt());
        Screens.waitUntil("the dialog closed", () -> voucherDialog() == null);
    }

    private VoucherPhotoCaptureDialog voucherDialog() {
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VoucherPhotoCaptureDialog && fragment.isAdded() && fragment.getView() != null) {
                return (VoucherPhotoCaptureDialog) fragment;
            }
        }
        return null;
    }

    /** The dialog on screen that holds a view with this id, or null. */
    private static Dialog dialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** The view with this id in a dialog on screen, laid out so that its lists have their rows. */
    private static View shown(int id, int container) {
        Dialog dialog = dialogWith(container);
        if (dialog == null) {
            return null;
        }
        View view = dialog.findViewById(R.id.recycler_view) != null ? dialog.findViewById(R.id.recycler_view) : dialog.getWindow().getDecorView();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
        return view.findViewById(id);
    }

    private ViewGroup reasons() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.findViewById(R.id.radio_g_reasons);
    }

    private void startShift() {
        startShift(3);
    }

    /** Logs driver2 in, starts the shift in vehicle NYC1002 and waits for this many active orders. */
    private void startShift(int orders) {
        Intent home = LoginActivityTest.logIn(Screens.lookUpCompany("DEMO1"), "driver2", "drive-2", MainActivity.class);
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
        View dialog = vehicleDialog().requireView();
        dialog.findViewById(R.id.btn_plate_number).performClick();
        Screens.waitUntil("the plate tab", () -> dialog.findViewById(R.id.edt_plate) != null);
        ((EditText) dialog.findViewById(R.id.edt_plate)).setText("NYC1002");
        dialog.findViewById(R.id.btn_confirm).performClick();
        Screens.waitUntil("the shift's orders", () -> OrdersSingleton.getInstance().getActiveOrders().size() == orders);
    }

    /** The device reports this position; the driver service checks it against the next point on its ticks. */
    private void arriveAt(double lat, double lng) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
        View fab = main.get().findViewById(R.id.fab_show_pop);
        Screens.waitUntil("the pulsing pick-up button", () -> fab.getVisibility() == View.VISIBLE);
        fab.performClick();
        Screens.idle(0);
    }

    private JsonObject order(int id) {
        return backend.store().find("orders", "id", id);
    }

    /** Waits for the event card of this order. */
    private View card(int orderId) {
        Screens.waitUntil("the card of order " + orderId, () -> findCard(orderId) != null);
        return findCard(orderId);
    }

    private View findCard(int orderId) {
        RecyclerView events = main.get().findViewById(R.id.recycler_event);
        events.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        events.layout(0, 0, 480, 4000);
        for (int i = 0; i < events.getChildCount(); i++) {
            int position = events.getChildAdapterPosition(events.getChildAt(i));
            route.genie.navigator.Adapter.EventAdapter adapter = (route.genie.navigator.Adapter.EventAdapter) events.getAdapter();
            if (position >= 0 && adapter.getListData().get(position).getOrder() != null
                    && adapter.getListData().get(position).getOrder().getId() == orderId) {
                return events.getChildAt(i);
            }
        }
        return null;
    }

    private static void click(View card, int id) {
        View button = card.findViewById(id);
        assertFalse(button == null);
        button.performClick();
        Screens.idle(0);
    }

    private ChangeVehicleDialog vehicleDialog() {
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChangeVehicleDialog && fragment.isAdded()) {
                return (ChangeVehicleDialog) fragment;
            }
        }
        return null;
    }
}
