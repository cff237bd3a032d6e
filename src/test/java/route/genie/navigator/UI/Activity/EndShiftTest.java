/*
 * Covers driver1's end-shift screen. @Before logs in, picks the DriverService start from the
 * queued services and answers the current-shift query. It then creates the service and waits until
 * the socket's pre_init refusal has settled with no socket open. openLogout starts the shift,
 * waits for its orders, its label and the driver online on the socket, then opens LogoutFragment.
 * The tests drive crew logins, the signed logout and the checklist PDF, checking the shift row in
 * the backend store. @After closes the socket and the screens before stopping the backend.
 */
package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import route.genie.navigator.R;
import route.genie.navigator.Service.DriverService;
import route.genie.navigator.Singleton.LocationSingleton;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.UI.Dialogs.CheckListDialog;
import route.genie.navigator.UI.Dialogs.InfoDialog;
import route.genie.navigator.UI.Dialogs.LoginDialog;
import route.genie.navigator.UI.Dialogs.MileageDialog;
import route.genie.navigator.UI.Dialogs.SignatureDialog;
import route.genie.navigator.UI.Fragments.LogoutFragment;
import route.genie.navigator.WebSocket.WebSocketDriverManagerImpl;
import route.genie.navigator.backend.Backend;

/**
 * Jobs D2, D3 and D4: with driver1's shift started, the end-shift screen (LogoutFragment) ends the
 * shift, downloads the vehicle's DOT checklist PDF and logs the assistant and the attendant into
 * the vehicle and out again, also when the socket reports it.
 */
@RunWith(RobolectricTestRunner.class)
public class EndShiftTest {

    /**
     * This is the date format typed into the checklist date fields and used in the expected PDF
     * lines.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    private Backend backend;
    private ActivityController<MainActivity> main;
    private ServiceController<DriverService> service;
    private final VehicleAndShiftTest.SocketRefusals refusals = new VehicleAndShiftTest.SocketRefusals();

    @Before
    public void logIn() throws Exception {
        backend = new Backend().start();
        System.setProperty("crm.url", backend.crmUrl());
        Screens.freshInstall();
        EventBus.getDefault().register(refusals);
        Intent home = LoginActivityTest.logIn(Screens.lookUpCompany("DEMO1"), "driver1", "drive-1", MainActivity.class);
        main = Robolectric.buildActivity(MainActivity.class, home).setup();
        Intent started;
        // The loop body is empty: the condition itself drops started services until the
        // DriverService intent comes up.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !started.getComponent().getClassName().equals(DriverService.class.getName())) {
            continue;
        }
        Screens.currentShiftAnswered(main.get());
        service = Robolectric.buildService(DriverService.class, started).create();
        // Waiting here means each test starts with the socket already refused and closed.
        Screens.waitUntil("the refused pre_init", () -> refusals.settled()
                && WebSocketDriverManagerImpl.getInstance().getWebSocket() == null);
    }

    @After
    public void stop() throws Exception {
        EventBus.getDefault().unregister(refusals);
        // The socket is closed and the activity and service destroyed before the backend stops,
        // with 300 ms of idling in between.
        WebSocketDriverManagerImpl.getInstance().closeWebSocket();
        main.pause().stop().destroy();
        service.destroy();
        Screens.idle(300);
        backend.stop();
    }

    /** Starts the shift in NYC1001 and opens the end-shift screen from the drawer's button. */
    private View openLogout(int orders) {
        DispatcherPushTest.forceLogin(main.get());
        // The expected count is 2 when today's orders are open, and 0 once finishTheOrders has
        // completed them.
        Screens.waitUntil("the shift's orders", () -> OrdersSingleton.getInstance().getActiveOrders().size() == orders);
        TextView shift = main.get().findViewById(R.id.btn_current_shift);
        Screens.waitUntil("the shift in progress", () -> shift.getText().toString().startsWith("Shift in progress"));
        Screens.waitUntil("the driver on the socket", () -> backend.breaks().online(1));
        Screens.click(main.get(), R.id.btn_end_shift);
        // The switch to tab 3 opens a LogoutFragment that the end-shift state's own one replaces.
        Screens.waitUntil("the end-shift state's logout screen", () -> {
            Fragment shown = main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_content);
            // Only a resumed LogoutFragment that has arguments is accepted.
            return shown instanceof LogoutFragment && shown.getArguments() != null && shown.isResumed();
        });
        return main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_content).requireView();
    }

    private JsonObject shift() {
        return backend.store().find("shifts", "id", 1);
    }

    /** True when a visible text view under the view shows this text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            // A text counts only when the view is shown and its text equals the given one exactly.
            return view.isShown() && ((TextView) view).getText().toString().equals(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the crew image, fills the login dialog that opens and confirms it. */
    private void logInCrew(View logout, int image, String user, String password) {
        Screens.idle(600);
        logout.findViewById(image).performClick();
        Screens.waitUntil("the login dialog", () -> ShadowDialog.getLatestDialog() instanceof LoginDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_login)).setText(user);
        ((EditText) dialog.findViewById(R.id.edt_password)).setText(password);
        dialog.findViewById(R.id.btn_login).performClick();
        Screens.idle(0);
    }

    private void waitShown(View view, boolean shown) {
        // The message names the view's resource entry, for example "no assistant_layout".
        Screens.waitUntil((shown ? "" : "no ") + view.getResources().getResourceEntryName(view.getId()),
                () -> (view.getVisibility() == View.VISIBLE) == shown);
    }

    @Test
    public void assistantAndAttendantLogIntoTheVehicleAndOut() {
        // The driver's profile gets driver_type 0 before the shift starts.
        backend.store().find("users", "username", "driver1").getAsJsonObject("profile").addProperty("driver_type", 0);
        View logout = openLogout(2);
        View assistant = logout.findViewById(R.id.assistant_layout);
        View attendant = logout.findViewById(R.id.attendant_layout);

        logInCrew(logout, R.id.img_assistant, "assistant1", "wrong");
        Screens.waitUntil("the refusal", () -> {
            // Lets the snackbar shown before (the orders still to run) time out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shows(main.get().getWindow().getDecorView(), "Unable to log in with provided credentials.");
        });
        // After a wrong password the shift row must have no assistant.
        assertFalse(shift().has("assistant"));
        logInCrew(logout, R.id.img_assistant, "assistant1", "help-3");
        waitShown(assistant, true);
        assertEquals("Alex Reed", ((TextView) logout.findViewById(R.id.tv_assistant_name_value)).getText().toString());
        // The assistant's id, 3, is written into the shift row on the server.
        assertEquals(3, shift().get("assistant").getAsInt());
        Screens.click(main.get(), R.id.btn_logout_assistant);
        waitShown(assistant, false);
        assertFalse(shift().has("assistant"));
        // Logging the assistant out on the device also clears the stored assistant token.
        assertNull(SharedPreferencesManager.getInstance().getAssistantToken());

        logInCrew(logout, R.id.img_assistant, "assistant1", "help-3");
        waitShown(assistant, true);
        // Here the dispatcher logs the crew member out over the socket, and the layout must hide
        // without any tap.
        backend.dispatcher().crewLogout("driver1", "assistant");
        waitShown(assistant, false);

        logInCrew(logout, R.id.img_attendant, "attendant1", "care-4");
        waitShown(attendant, true);
        assertEquals("Tess Lane", ((TextView) logout.findViewById(R.id.tv_attendant_name_value)).getText().toString());
        backend.dispatcher().crewLogout("driver1", "attendant");
        waitShown(attendant, false);
        assertFalse(shift().has("attendant"));
        // An attendant login sent by the dispatcher must bring the layout back.
        backend.dispatcher().attendantLogin("driver1", "attendant1");
        waitShown(attendant, true);
        Screens.click(main.get(), R.id.btn_logout_attendant);
        waitShown(attendant, false);
        assertFalse(shift().has("attendant"));
    }

    /** Completes today's orders on the server, one of them paid in cash, before the shift starts. */
    private void finishTheOrders() {
        for (int id : new int[]{1, 2}) {
            // Status 10 is set on orders 1 and 2, so the shift starts with no active order.
            backend.store().find("orders", "id", id).addProperty("status", 10);
        }
        // This is the one cash payment (payment_method 2) of 12.5 on order 1, which the
        // private-pay summary must report as 12.5$.
        backend.store().add("payments", JsonParser.parseString("{\"orders\": [1], \"payment_method\": 2, \"amount\": 12.5}").getAsJsonObject());
        // These coordinates must come back as the shift's next_start after the signed logout.
        LocationSingleton.getInstance().setLastCoordinates(42.6526, -73.7562);
    }

    /** Draws a stroke on the open signature pad and sends it. */
    private void sign() {
        Screens.waitUntil("the signature pad", () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(dialog -> dialog instanceof SignatureDialog && dialog.isShowing()));
        Dialog pad = ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof SignatureDialog).findFirst().get();
        View view = pad.findViewById(R.id.signature_view);
        long now = SystemClock.uptimeMillis();
        // The stroke starts at (20, 20) and makes ten moves of +15 x and +8 y, 10 ms apart. It
        // ends at (170, 100) at +120 ms, so the pad gets a drawn line before it is sent.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, 20 + step * 15, 20 + step * 8, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, 170, 100, 0));
        pad.findViewById(R.id.btn_signature).performClick();
        Screens.idle(0);
    }

    private static boolean showing(Class<? extends Dialog> type) {
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> type.isInstance(dialog) && dialog.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void endShiftSumsThePrivatePayAsksTheChecksAndLogsOutWithTheSignature() {
        finishTheOrders();
        // openLogout(0) expects no active orders, as finishTheOrders completed both.
        TextView vehicle = openLogout(0).findViewById(R.id.tv_vehicle_id_value);
        Screens.waitUntil("the vehicle's section", () -> vehicle.getText().toString().equals("V-101"));
        Screens.waitUntil("the private-pay summary", () -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog ->
                dialog instanceof InfoDialog && ((TextView) dialog.findViewById(R.id.tv_info)).getText().toString()
                        .equals("You must bring cash in amount of 12.5$ to the office. It is required by contract and protected by government law.")));
        // The post-trip checklist (type 1) is asked for; its questions are job B6's endpoints.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(CheckListDialog.class::isInstance));
        assertTrue(showing(MileageDialog.class));

        sign();
        // Status 6 means the shift ended on the server.
        Screens.waitUntil("the shift ended", () -> shift().get("status").getAsInt() == 6);
        JsonObject attestation = backend.store().find("files", "kind", 3);
        // The attestation file (kind 3) is attached to object 1, the id of the shift.
        assertEquals(1, attestation.get("object_id").getAsInt());
        assertEquals(42.6526, shift().getAsJsonObject("next_start").get("lat").getAsDouble(), 1e-6);
        View shift = main.get().findViewById(R.id.current_shift_content);
        Screens.waitUntil("no shift on the device", () -> shift.getVisibility() == View.GONE);
        // The activity stays open after the shift ends; only the current-shift section goes away.
        assertFalse(main.get().isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void logoutWithAnOrderStillToRunIsRefusedAndKeepsTheShift() {
        finishTheOrders();
        openLogout(0);
        // Order 2 is put back to status 3 after the screen opens, so the signed logout is refused
        // by the server.
        backend.store().find("orders", "id", 2).addProperty("status", 3);
        sign();
        Screens.waitUntil("the server's refusal", () -> "Order #2 is not finished: the shift can't end yet."
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, shift().get("status").getAsInt());
        // The refusal leaves the shift at status 2, and shift 1 stays stored on the device.
        assertEquals(Integer.valueOf(1), SharedPreferencesManager.getInstance().getShift().getId());
    }

    @Test
    public void dotChecklistPdfOfTheChosenDaysLandsInDownloads() throws Exception {
        View logout = openLogout(2);
        String yesterday = LocalDate.now().minusDays(1).format(DAY);
        ((EditText) logout.findViewById(R.id.edt_date_from)).setText(yesterday);
        ((EditText) logout.findViewById(R.id.edt_date_to)).setText(LocalDate.now().format(DAY));
        File pdf = new File(Environment.getExternalStorageDirectory(), "download/check_list.pdf");
        // Yesterday to today covers the pre-trip checklist made yesterday at 06:50.
        String text = download(logout, pdf);
        assertTrue(text, text.startsWith("%PDF-1.4"));
        // PDF string syntax escapes parentheses with a backslash, so "(NYC1001)" shows up as
        // "\(NYC1001\)".
        assertTrue(text, text.contains("(DOT vehicle inspection checklists - V-101 \\(NYC1001\\)) '"));
        assertTrue(text, text.contains("(" + yesterday + " 06:50 pre-trip by Dana Miles: Brakes ok; Tires DEFECT;) '"));

        String tomorrow = LocalDate.now().plusDays(1).format(DAY);
        ((EditText) logout.findViewById(R.id.edt_date_from)).setText(tomorrow);
        ((EditText) logout.findViewById(R.id.edt_date_to)).setText(tomorrow);
        // A range of only tomorrow holds no checklist, so the same file is rewritten with the
        // empty-period line.
        assertTrue(download(logout, pdf).contains("(No checklists in this period.) '"));
    }

    /** Taps the download button and waits for the PDF viewer chooser; returns the file's text. */
    private String download(View logout, File pdf) throws Exception {
        Screens.idle(600);
        logout.findViewById(R.id.btn_download_check_list).performClick();
        Screens.waitUntil("the PDF viewer", () -> {
            // The download must end in a chooser wrapping the PDF's content URI.
            Intent next = shadowOf(main.get()).getNextStartedActivity();
            return next != null && Intent.ACTION_CHOOSER.equals(next.getAction())
                    && next.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getData().toString()
                    .equals("content://route.genie.navigator.provider/download/check_list.pdf");
        });
        // The button must be enabled again once the download is done.
        assertTrue(logout.findViewById(R.id.btn_download_check_list).isEnabled());
        // ISO-8859-1 maps every byte to one char, so the binary PDF can be read as a string and
        // searched.
        return new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
    }
}
