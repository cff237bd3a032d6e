/*
 * Tests of the dialogs that follow the start of a shift on MainActivity, run by Robolectric with
 * native graphics against a Backend started for each test. logIn builds MainActivity from a login,
 * creates DriverService from its start intent, and waits until the refused pre_init has settled
 * with no websocket. startShift then clicks the force-login button, confirms a plate in
 * ChangeVehicleDialog and waits for the in-progress header. Each test finds the dialog it expects
 * with shown, acts on it, and checks the result in the backend's store and in
 * SharedPreferencesManager. sign draws a stroke on the open SignatureDialog, and file finds the
 * stored upload by content type.
 */
package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

import route.genie.navigator.Model.Vehicle.Item;
import route.genie.navigator.R;
import route.genie.navigator.Service.DriverService;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.UI.Dialogs.AttentionMessageDialog;
import route.genie.navigator.UI.Dialogs.CapacityDialog;
import route.genie.navigator.UI.Dialogs.ChangeVehicleDialog;
import route.genie.navigator.UI.Dialogs.CheckListDialog;
import route.genie.navigator.UI.Dialogs.ItemDialog;
import route.genie.navigator.UI.Dialogs.MileageDialog;
import route.genie.navigator.UI.Dialogs.SignatureDialog;
import route.genie.navigator.UI.Dialogs.TakeVehicleHomeDialog;
import route.genie.navigator.ViewModel.ItemViewModel;
import route.genie.navigator.WebSocket.WebSocketDriverManagerImpl;
import route.genie.navigator.backend.Backend;

/**
 * Jobs B6-B13: the steps MainActivity chains after the shift starts (checklist with signature,
 * taking the vehicle home, wheelchair capacity, mileage, route items, complete setup), the
 * attestation of unconfirmed shifts and the attention messages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShiftSetupTest {

    private Backend backend;
    /**
     * Set by logIn; stop() tears down the activity and the service only when this is set.
     */
    private ActivityController<MainActivity> main;
    /**
     * logIn sets this together with main, which lets stop() destroy the service inside the main
     * check.
     */
    private ServiceController<DriverService> service;
    /**
     * Registered on the default EventBus for each test; logIn polls its settled().
     */
    private final VehicleAndShiftTest.SocketRefusals refusals = new VehicleAndShiftTest.SocketRefusals();

    @Before
    public void startBackend() throws Exception {
        // crm.url is set from the backend that was just started, before Screens.freshInstall runs.
        backend = new Backend().start();
        System.setProperty("crm.url", backend.crmUrl());
        Screens.freshInstall();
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
        Screens.idle(300);
        backend.stop();
    }

    /** Logs driver1 in and starts today's shift from the drawer in the vehicle with this plate. */
    private void startShift(String plate) {
        // The order matters: the force-login button only exists after login, and it opens the
        // vehicle dialog that choosePlate waits for.
        logIn();
        Screens.click(main.get(), R.id.btn_force_login);
        choosePlate(plate);
        waitForShift();
    }

    /** Logs driver1 in, with no shift started and no vehicle named on the socket. */
    private void logIn() {
        Intent home = LoginActivityTest.logIn(Screens.lookUpCompany("DEMO1"), "driver1", "drive-1", MainActivity.class);
        main = Robolectric.buildActivity(MainActivity.class, home).setup();
        Intent started;
        // Takes Robolectric's recorded service starts until it reaches the DriverService intent.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !started.getComponent().getClassName().equals(DriverService.class.getName())) {
            continue;
        }
        Screens.currentShiftAnswered(main.get());
        // Robolectric does not start services by itself, so the service is built here and its
        // onCreate is run.
        service = Robolectric.buildService(DriverService.class, started).create();
        // Also requires the app's websocket to be null, so no vehicle is named on a socket before
        // the test picks one.
        Screens.waitUntil("the refused pre_init", () -> refusals.settled()
                && WebSocketDriverManagerImpl.getInstance().getWebSocket() == null);
    }

    /** Types the plate in the vehicle dialog once it opens and confirms it. */
    private void choosePlate(String plate) {
        Screens.waitUntil("the vehicle dialog", () -> vehicleDialog() != null);
        View dialog = vehicleDialog().requireView();
        // The plate field only exists after the plate-number tab is clicked.
        dialog.findViewById(R.id.btn_plate_number).performClick();
        Screens.waitUntil("the plate tab", () -> dialog.findViewById(R.id.edt_plate) != null);
        ((EditText) dialog.findViewById(R.id.edt_plate)).setText(plate);
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    private void waitForShift() {
        // The header reads "Shift in progress..." once the shift has started.
        TextView shift = main.get().findViewById(R.id.btn_current_shift);
        Screens.waitUntil("the shift in progress", () -> shift.getText().toString().startsWith("Shift in progress"));
    }

    private JsonObject user() {
        // Returns driver1's stored user; tests set profile properties on it before logging in.
        return backend.store().find("users", "username", "driver1");
    }

    private JsonObject shift(int id) {
        return backend.store().find("shifts", "id", id);
    }

    @Test
    public void checklistIsAnsweredSavedAndSigned() {
        // Counting the seeded checklists first means the new one is found at index seeded.
        int seeded = backend.store().all("check_lists").size();
        startShift("NYC1001");
        CheckListDialog checklist = shown(CheckListDialog.class);
        RecyclerView questions = checklist.findViewById(R.id.recycler_defects);
        Screens.waitUntil("the two questions", () -> questions.getAdapter().getItemCount() == 2);
        // Laying the list out gives it children, so getChildAt reaches both question rows.
        layOut(questions);

        // The pass/fail question is still unanswered: nothing is sent.
        checklist.findViewById(R.id.btn_save).performClick();
        // Saving with the required pass/fail question still unanswered only shows a toast, and the
        // checklist count stays at seeded.
        Screens.idle(0);
        assertEquals("Please fill in all required fields.", ShadowToast.getTextOfLatestToast());
        assertEquals(seeded, backend.store().all("check_lists").size());

        questions.getChildAt(0).findViewById(R.id.btn_pass).performClick();
        ((EditText) questions.getChildAt(1).findViewById(R.id.edt_text)).setText("35");
        Screens.idle(600);
        checklist.findViewById(R.id.btn_save).performClick();
        Screens.waitUntil("the saved checklist", () -> backend.store().all("check_lists").size() == seeded + 1);
        // seeded is the first index after the seeded checklists, which is where the saved one
        // lands.
        JsonObject saved = backend.store().all("check_lists").get(seeded);
        JsonArray answers = saved.getAsJsonArray("answers");
        // The pass answer is stored as the string "true", and the text answer is stored as typed.
        assertEquals("true", answers.get(0).getAsJsonObject().get("answer").getAsString());
        assertEquals("35", answers.get(1).getAsJsonObject().get("answer").getAsString());
        assertEquals(1, saved.get("route").getAsInt());

        sign("Sign the vehicle checklist");
        // file(24) is the first stored file with content type 24; its object_id points back to the
        // saved checklist and its kind is 8.
        Screens.waitUntil("the checklist's signature", () -> file(24) != null);
        assertEquals(saved.get("id").getAsInt(), file(24).get("object_id").getAsInt());
        assertEquals(8, file(24).get("kind").getAsInt());
        assertTrue(SharedPreferencesManager.getInstance().getIsCheckList());
        assertFalse(checklist.isShowing());

        // The saved checklist opens again with its answers (as the end-of-shift screen asks for it) and is changed.
        main.get().onShowCheckListDialogBeforeLogout(0, SharedPreferencesManager.getInstance().getCheckListId() != 0);
        CheckListDialog existing = shown(CheckListDialog.class);
        RecyclerView rows = existing.findViewById(R.id.recycler_defects);
        Screens.waitUntil("the saved answers", () -> rows.getAdapter().getItemCount() == 2);
        layOut(rows);
        assertEquals("35", ((EditText) rows.getChildAt(1).findViewById(R.id.edt_text)).getText().toString());
        // Failing the first question and saving again updates the same stored checklist, so its
        // answer becomes "false" and the count stays at seeded + 1.
        rows.getChildAt(0).findViewById(R.id.btn_fail).performClick();
        existing.findViewById(R.id.btn_save).performClick();
        Screens.waitUntil("the changed answer", () -> saved.getAsJsonArray("answers").get(0).getAsJsonObject()
                .get("answer").getAsString().equals("false"));
        assertEquals(seeded + 1, backend.store().all("check_lists").size());
    }

    @Test
    public void driverWhoMayTakeTheVehicleHomeSaysSo() {
        // Both profile properties are set before logging in, so the login reads them.
        user().getAsJsonObject("profile").addProperty("vehicle_home", true);
        user().getAsJsonObject("profile").addProperty("driver_type", 0);
        startShift("NYC1001");
        TakeVehicleHomeDialog question = shown(TakeVehicleHomeDialog.class);
        question.findViewById(R.id.btn_yes).performClick();
        // Clicking yes adds vehicle_to_home to shift 1.
        Screens.waitUntil("the vehicle going home", () -> shift(1).has("vehicle_to_home"));
        Screens.waitUntil("the question closed", () -> !question.isShowing());
        assertTrue(SharedPreferencesManager.getInstance().getVehicleHomeDialog());
    }

    @Test
    public void wheelchairPlacesAreSetForTheWheelchairVan() {
        startShift("NYC1001");
        CapacityDialog capacity = shown(CapacityDialog.class);
        // Two taps on regular and one on extra give regular 2 and extra 1, which are checked on
        // the screen and then in the store.
        capacity.findViewById(R.id.btn_add_regular).performClick();
        capacity.findViewById(R.id.btn_add_regular).performClick();
        capacity.findViewById(R.id.btn_add_extra).performClick();
        assertEquals("2", ((TextView) capacity.findViewById(R.id.tv_regular_value)).getText().toString());
        capacity.findViewById(R.id.btn_got_it).performClick();
        Screens.waitUntil("the wheelchairs", () -> shift(1).has("wheelchairs"));
        assertEquals(2, shift(1).getAsJsonObject("wheelchairs").get("regular").getAsInt());
        assertEquals(1, shift(1).getAsJsonObject("wheelchairs").get("extra").getAsInt());
        Screens.waitUntil("the dialog closed", () -> !capacity.isShowing());
        assertTrue(SharedPreferencesManager.getInstance().getCapacityDialog());
    }

    @Test
    public void startMileageIsSentOnlyWhenEntered() {
        // Sets ending_mileage to false in the company settings before the shift starts.
        backend.store().company().getAsJsonObject("settings").addProperty("ending_mileage", false);
        startShift("NYC1001");
        MileageDialog mileage = shown(MileageDialog.class);
        TextInputLayout field = mileage.findViewById(R.id.til_mileage);
        // With the field empty, the error shows and the confirm button is disabled.
        assertEquals("Enter the mileage.", field.getError().toString());
        assertFalse(mileage.findViewById(R.id.btn_confirm).isEnabled());

        // A reading below the vehicle's last mileage is refused with the server's sentence.
        ((EditText) mileage.findViewById(R.id.edt_mileage)).setText("42000");
        // 42000 is below the 42150 named in the server's refusal, so the dialog stays open.
        Screens.idle(0);
        mileage.findViewById(R.id.btn_confirm).performClick();
        Screens.waitUntil("the refusal", () -> ShadowToast.showedToast("The vehicle's last mileage was 42150."));
        assertTrue(mileage.isShowing());

        ((EditText) mileage.findViewById(R.id.edt_mileage)).setText("42230");
        // 42230 is 80 above 42150, which is accepted; the idle comes before the button is checked
        // as enabled.
        Screens.idle(600);
        assertTrue(mileage.findViewById(R.id.btn_confirm).isEnabled());
        mileage.findViewById(R.id.btn_confirm).performClick();
        JsonObject van = backend.store().find("vehicles", "id", 1);
        Screens.waitUntil("the vehicle's mileage", () -> van.get("millage").getAsInt() == 42230);
        Screens.waitUntil("the dialog closed", () -> !mileage.isShowing());
        assertTrue(SharedPreferencesManager.getInstance().getIsMileage());
    }

    @Test
    public void itemsTakenAreKeptOnTheRoute() {
        startShift("NYC1001");
        ItemDialog dialog = shown(ItemDialog.class);
        RecyclerView items = dialog.findViewById(R.id.recycler_items);
        // Seven items are listed for drivers.
        Screens.waitUntil("the seven items for drivers", () -> items.getAdapter().getItemCount() == 7);
        // On the default screen the list takes only the room left, so Submit stays on screen.
        View submit = dialog.findViewById(R.id.btn_submit);
        View window = dialog.getWindow().getDecorView();
        int[] at = new int[2];
        Screens.waitUntil("Submit laid out on screen", () -> {
            // Submit's bottom edge, its y in the window plus its height, must lie within the
            // smaller of the window height and the display height. A y of 1500 with a height of
            // 120 gives 1620, which fails on a 1600-pixel screen.
            submit.getLocationInWindow(at);
            return submit.getHeight() > 0 && at[1] + submit.getHeight()
                    <= Math.min(window.getHeight(), window.getResources().getDisplayMetrics().heightPixels);
        });
        // A height of 1600 gives the seat row a laid-out view at child 0.
        layOut(items, 1600);
        View seat = items.getChildAt(0);
        assertEquals("Child car seat", ((TextView) seat.findViewById(R.id.tv_item)).getText().toString());
        // Checks the seat and clicks plus three times, for a count of 3.
        seat.findViewById(R.id.cb_item).performClick();
        for (int i = 0; i < 3; i++) {
            seat.findViewById(R.id.btn_plus).performClick();
        }
        // Two rows high: scrolling to the end and back binds the rows to other items and back.
        int row = seat.getHeight();
        layOut(items, 2 * row);
        // Scrolls down one row at a time; each row shown along the way must read 0, so the seat's
        // 3 must not carry over to a reused view.
        while (items.canScrollVertically(1)) {
            items.scrollBy(0, row);
            for (int i = 0; i < items.getChildCount(); i++) {
                assertEquals("0", ((TextView) items.getChildAt(i).findViewById(R.id.tv_count)).getText().toString());
            }
        }
        // Scrolls back to the top, so child 0 is bound to the seat again.
        while (items.canScrollVertically(-1)) {
            items.scrollBy(0, -row);
        }
        seat = items.getChildAt(0);
        // The seat keeps its check and its count of 3 after being rebound.
        assertTrue(((CheckBox) seat.findViewById(R.id.cb_item)).isChecked());
        assertEquals("3", ((TextView) seat.findViewById(R.id.tv_count)).getText().toString());
        submit.performClick();
        Screens.waitUntil("the route's items", () -> shift(1).has("items"));
        Screens.waitUntil("the dialog closed", () -> !dialog.isShowing());
        assertTrue(SharedPreferencesManager.getInstance().getIsItems());

        // The activity-scoped ItemViewModel reads the route's items back. observeForever keeps the
        // latest state in last[0] until a LoadedState arrives, and an empty HashMap is passed as
        // the parameters.
        ItemViewModel routeItems = new ViewModelProvider(main.get()).get(ItemViewModel.class);
        Object[] last = new Object[1];
        routeItems.getLiveData().observeForever(state -> last[0] = state);
        routeItems.getRouteItems(new HashMap<>());
        Screens.waitUntil("the route's items read back", () -> last[0] instanceof LoadedState);
        List<?> list = ((LoadedState<?>) last[0]).getDataList();
        assertEquals(1, list.size());
        assertEquals("Child car seat", ((Item) list.get(0)).getName());
        assertEquals(3, ((Item) list.get(0)).getCount());
    }

    /** Logs in, names the sedan, starts the shift and submits the items dialog. */
    private ItemDialog startInTheSedanAndSubmitItsItems() {
        // Here the plate is chosen through layout_vehicle before the shift starts, and the header
        // must show V-102 before force login.
        logIn();
        Screens.click(main.get(), R.id.layout_vehicle);
        choosePlate("NYC1002");
        TextView vehicle = main.get().findViewById(R.id.tv_vehicle);
        Screens.waitUntil("the sedan named", () -> vehicle.getText().toString().equals("Vehicle: V-102"));
        Screens.click(main.get(), R.id.btn_force_login);
        waitForShift();
        ItemDialog items = shown(ItemDialog.class);
        // Submits once all seven items are listed, without taking any.
        Screens.waitUntil("the items", () -> ((RecyclerView) items.findViewById(R.id.recycler_items)).getAdapter().getItemCount() == 7);
        items.findViewById(R.id.btn_submit).performClick();
        return items;
    }

    @Test
    public void setupCompletesOnceTheLastStepIsDone() {
        // The driver last drove the van and names the sedan before starting the shift: the setup
        // asks no wheelchair or checklist questions for the sedan.
        ItemDialog items = startInTheSedanAndSubmitItsItems();
        // After the items, the checklist is recorded as done without questions; setup_completed
        // stays absent while the mileage is still due.
        Screens.waitUntil("the items dialog closed", () -> !items.isShowing());
        Screens.waitUntil("the checklist with no questions skipped", () -> SharedPreferencesManager.getInstance().getIsCheckList());
        assertFalse(shift(1).has("setup_completed"));

        MileageDialog mileage = shown(MileageDialog.class);
        ((EditText) mileage.findViewById(R.id.edt_mileage)).setText("88100");
        // Confirming 88100 finishes the last step, which adds setup_completed and stores
        // start_miles as 88100.
        Screens.idle(0);
        mileage.findViewById(R.id.btn_confirm).performClick();
        Screens.waitUntil("the completed setup", () -> shift(1).has("setup_completed"));
        assertEquals(88100, shift(1).get("start_miles").getAsInt());
        Screens.waitUntil("the setup stored", () -> SharedPreferencesManager.getInstance().getSetupComplete());
    }

    @Test
    public void setupCompletesWithoutMileageWhenTheCompanyAsksNone() {
        // With mileage_check false in the company settings, submitting the items alone completes
        // the setup.
        backend.store().company().getAsJsonObject("settings").addProperty("mileage_check", false);
        startInTheSedanAndSubmitItsItems();
        Screens.waitUntil("the completed setup", () -> shift(1).has("setup_completed"));
        // getShownDialogs keeps every dialog shown during the test, so this checks that no
        // MileageDialog ever appeared.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof MileageDialog));
    }

    @Test
    public void vehiclePickedWhenTheShiftStartsDecidesTheSetupsQuestions() {
        // driver1 last drove the van and picks the sedan in the dialog that Start shift opens.
        startShift("NYC1002");
        shown(ItemDialog.class);
        // After the sedan is picked, id 2 is stored as the profile's vehicle and no CapacityDialog
        // was shown.
        Screens.waitUntil("the checklist with no questions skipped", () -> SharedPreferencesManager.getInstance().getIsCheckList());
        assertEquals(2, SharedPreferencesManager.getInstance().getUserProfile().getProfile().getVehicle_detail().getId());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof CapacityDialog));
    }

    @Test
    public void unconfirmedShiftIsAttestedWithASignature() {
        // Setting attested to false on shift 3 makes it the one unconfirmed shift named in the
        // signature title.
        shift(3).addProperty("attested", false);
        startShift("NYC1001");
        sign("You didn\u2019t attest to performed trips on previous 1 shift(s). Please sign to attest trip performed.");
        Screens.waitUntil("the attested shift", () -> shift(3).get("attested").getAsBoolean());
        // The attestation file, content type 15, points at shift 3 with kind 3 and has many_routes
        // set.
        JsonObject attestation = file(15);
        assertEquals(3, attestation.get("object_id").getAsInt());
        assertEquals(3, attestation.get("kind").getAsInt());
        assertTrue(attestation.get("many_routes").getAsBoolean());
        Screens.waitUntil("the unconfirmed shifts cleared", () -> SharedPreferencesManager.getInstance().getUnconfirmedRoutesObject().isEmpty());
    }

    @Test
    public void attentionMessagesAreListedAtTheStartAndComeOnTheSocket() {
        // The first notice exists before the shift starts and is sent with false as its third
        // argument; its dialog then hides btn_sing.
        JsonObject notice = backend.attention().send(1, "The depot gate code changes on Monday.", false);
        startShift("NYC1001");
        AttentionMessageDialog first = shown(AttentionMessageDialog.class);
        assertEquals("The depot gate code changes on Monday.", ((TextView) first.findViewById(R.id.tv_text)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.btn_sing).getVisibility());
        first.findViewById(R.id.btn_view).performClick();
        // Viewing the notice adds one entry to its read_by.
        Screens.waitUntil("the notice read", () -> notice.getAsJsonArray("read_by").size() == 1);

        // The second message is sent only once the driver is online for backend.breaks(), so it
        // arrives through the socket.
        Screens.waitUntil("the driver on the socket", () -> backend.breaks().online(1));
        JsonObject policy = backend.attention().send(1, "Sign the updated safety policy.", true);
        // Comparing with the first dialog object makes only a newly pushed, showing dialog count.
        Screens.waitUntil("the pushed message", () -> ShadowDialog.getLatestDialog() instanceof AttentionMessageDialog
                && ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("Sign the updated safety policy.", ((TextView) second.findViewById(R.id.tv_text)).getText().toString());
        // btn_sing opens the signature pad with its own title, which sign checks.
        second.findViewById(R.id.btn_sing).performClick();
        sign("Sign to confirm you have read the message");
        Screens.waitUntil("the message's signature", () -> file(21) != null);
        assertEquals(policy.get("id").getAsInt(), file(21).get("object_id").getAsInt());
        assertEquals(7, file(21).get("kind").getAsInt());
        Screens.waitUntil("the policy read", () -> policy.getAsJsonArray("read_by").size() == 1);
    }

    /** Draws a stroke on the open signature pad with this title and sends it. */
    private void sign(String title) {
        SignatureDialog pad = shown(SignatureDialog.class);
        assertEquals(title, ((TextView) pad.findViewById(R.id.tv_signature)).getText().toString());
        View view = pad.findViewById(R.id.signature_view);
        // The current uptime serves as the down time of every event in the stroke.
        long now = SystemClock.uptimeMillis();
        // Down at (40,40), then moves to (120,90) and (200,60) 20 ms apart, then up at (200,60),
        // giving a stroke the pad can send.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 120, 90, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 200, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 200, 60, 0));
        pad.findViewById(R.id.btn_signature).performClick();
        Screens.idle(0);
    }

    private JsonObject file(int contentType) {
        // Returns the first stored file with this content type, or whatever find gives when there
        // is none.
        return backend.store().find("files", "content_type", contentType);
    }

    /** Waits for a showing dialog of this class. */
    private static <T extends Dialog> T shown(Class<T> type) {
        // A one-slot array lets the lambda hand back the first showing dialog of the type, taken
        // in the order the dialogs were shown.
        Dialog[] found = new Dialog[1];
        Screens.waitUntil("the " + type.getSimpleName(), () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(dialog) && dialog.isShowing()) {
                    found[0] = dialog;
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    private static void layOut(View view) {
        // Uses the same 480 by 1600 size as the helpers in the other test classes.
        layOut(view, 1600);
    }

    private static void layOut(View view, int height) {
        // EXACTLY specs fix the size whatever the Robolectric display is, so the rows bound depend
        // only on height.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    /**
     * Returns the added ChangeVehicleDialog fragment itself, or null; choosePlate polls on the
     * null and then takes its view.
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
