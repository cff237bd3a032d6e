/*
 * Each test sets one form flag on order 131 in the backend store, starts the shift, drives to the
 * point and works the form the app opens: the signature pad, the odometer dialog, the load
 * questionnaire or the voucher photo. Flags are written before startShift so that the orders the
 * app loads already carry them. The test drives the form through its views, first with empty or
 * too-low input that must be refused, then with valid input. It then polls the store until the
 * backend has recorded the result: the order's flag, the kind of the uploaded file, the vehicle's
 * mileage or the stored answer.
 */
package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import route.genie.navigator.Adapter.ScheduleOrdersAdapter;
import route.genie.navigator.R;
import route.genie.navigator.UI.Fragments.OrdersFragment;

/**
 * Jobs C9 to C12: the client's signature, the trip questionnaire, the voucher photo and the
 * odometer reading that the order's rules ask for at the pick-up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TripFormsTest extends TripTestBase {

    @Test
    public void clientSignsAtPickUpAndAnEmptyPadIsRefused() {
        // The store is edited while holding its own monitor, as every test here does, so the flags
        // are in place as one step.
        synchronized (backend.store()) {
            order(131).addProperty("signature_need", true);
            order(131).addProperty("collect_signature_at_pu", true);
        }
        startShift();
        // This is the pick-up point of order 131; the drop-off tests arrive at a different point
        // instead.
        arriveAt(42.6600, -73.7700);
        click(card(131), R.id.btn_loaded);
        // shown lays the dialog out before the lookup, so the pad is found only once the dialog is
        // on screen.
        Screens.waitUntil("the signature pad", () -> shown(R.id.signature_view, R.id.signature_view) != null);
        Dialog dialog = dialogWith(R.id.signature_view);

        // Saving a pad that has no strokes must show the signature_is_empty toast and send
        // nothing; the 600 ms idle lets that toast be posted.
        dialog.findViewById(R.id.btn_signature).performClick();
        Screens.idle(600);
        assertEquals(main.get().getString(R.string.signature_is_empty), ShadowToast.getTextOfLatestToast());
        sign(dialog.findViewById(R.id.signature_view));
        dialog.findViewById(R.id.btn_signature).performClick();

        Screens.waitUntil("the signature kept", () -> order(131).has("has_client_signature_pu"));
        // The file recorded for a pick-up signature has kind 10, while the drop-off signature
        // below has kind 1.
        assertEquals(10, backend.store().find("files", "object_id", 131).get("kind").getAsInt());
    }

    @Test
    public void clientSignsAtDropOffAndTheOrderIsCompleted() {
        synchronized (backend.store()) {
            // Status 6 is the loaded state, so the app offers the drop-off card instead of the
            // pick-up card.
            order(131).addProperty("status", 6);
            order(131).addProperty("signature_need", true);
            order(131).addProperty("collect_signature_at_do", true);
        }
        startShift();
        arriveAt(42.6700, -73.7900);
        click(card(131), R.id.btn_complete);
        // With collect_signature_at_do set, the complete dialog's button opens the signature pad
        // rather than completing the order at once.
        dialogWith(R.id.btn_complete_or_signature).findViewById(R.id.btn_complete_or_signature).performClick();
        Screens.waitUntil("the signature pad", () -> shown(R.id.signature_view, R.id.signature_view) != null);
        Dialog dialog = dialogWith(R.id.signature_view);

        sign(dialog.findViewById(R.id.signature_view));
        dialog.findViewById(R.id.btn_signature).performClick();

        // Status 10 is completed, reached only after the signature has been sent.
        Screens.waitUntil("the order completed", () -> order(131).get("status").getAsInt() == 10);
        assertEquals(true, order(131).get("has_client_signature_do").getAsBoolean());
        assertEquals(1, backend.store().find("files", "object_id", 131).get("kind").getAsInt());
    }

    /** One stroke across the pad, as a finger draws it. */
    private static void sign(View pad) {
        // Every event shares this down time and later events are spaced 20 ms apart, so the pad
        // sees one continuous gesture.
        long down = SystemClock.uptimeMillis();
        float[][] points = {{60, 80}, {120, 140}, {200, 120}, {280, 200}};
        for (int i = 0; i < points.length; i++) {
            // With four points the actions are DOWN, MOVE, MOVE, UP, so a single stroke is drawn
            // from the first point to the last.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 20L, action, points[i][0], points[i][1], 0);
            pad.dispatchTouchEvent(event);
            // An obtained event is returned to the pool once it has been dispatched.
            event.recycle();
        }
        // Runs the work the pad posted to the main looper, so its drawn state is current before
        // the next click.
        Screens.idle(0);
    }

    @Test
    public void odometerAtPickUpIsKeptAndAnEmptyOrLowReadingIsRefused() {
        synchronized (backend.store()) {
            order(131).addProperty("odometer_reading", true);
        }
        startShift();
        arriveAt(42.6600, -73.7700);
        // The odometer dialog opens on arrival without any card button being clicked.
        Screens.waitUntil("the odometer dialog", () -> dialogWith(R.id.edt_odometer) != null);
        Dialog dialog = dialogWith(R.id.edt_odometer);

        TextInputLayout field = dialog.findViewById(R.id.til_odometer);
        // Before anything is typed, the field already shows the empty-reading error and confirm is
        // disabled.
        assertEquals(main.get().getString(R.string.odometer_is_empty), String.valueOf(field.getError()));
        assertFalse(dialog.findViewById(R.id.btn_confirm).isEnabled());
        ((EditText) dialog.findViewById(R.id.edt_odometer)).setText("88000");
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Confirming 88000 is refused with a toast naming 88020 as the lowest reading allowed, and
        // no start reading is stored.
        Screens.waitUntil("the refusal", () -> ShadowToast.showedToast("The odometer reading cannot be less than 88020."));
        assertFalse(order(131).has("odometer_start"));

        ((EditText) dialog.findViewById(R.id.edt_odometer)).setText("88250");
        // Gives the field's input handling time to run, so that confirm reflects the new text
        // before it is clicked.
        Screens.idle(600);
        dialog.findViewById(R.id.btn_confirm).performClick();

        Screens.waitUntil("the start reading", () -> order(131).has("odometer_start"));
        assertEquals(88250, order(131).get("odometer_start").getAsInt());
        // The accepted reading is stored both as the order's start reading and as the mileage of
        // vehicle 2.
        assertEquals(88250, backend.store().find("vehicles", "id", 2).get("millage").getAsInt());
        Screens.waitUntil("the dialog closed", () -> !dialog.isShowing());
    }

    @Test
    public void questionnaireOnLoadIsAnsweredBeforeItIsSentAndEditedFromTheOrdersTab() {
        synchronized (backend.store()) {
            order(131).addProperty("should_answer_questionnaire_on_load", true);
        }
        startShift();
        arriveAt(42.6600, -73.7700);
        // The questionnaire dialog is found by its toolbar and then laid out, so its text field is
        // reachable.
        Screens.waitUntil("the questionnaire", () -> shown(R.id.edt_text, R.id.toolbar) != null);
        Dialog dialog = dialogWith(R.id.toolbar);

        // Saving with the required answer empty shows the all_required_fields toast and stores
        // nothing.
        dialog.findViewById(R.id.btn_save).performClick();
        Screens.idle(700);
        assertEquals(main.get().getString(R.string.all_required_fields), ShadowToast.getTextOfLatestToast());
        ((EditText) shown(R.id.edt_text, R.id.toolbar)).setText("Walker");
        dialog.findViewById(R.id.btn_save).performClick();

        Screens.waitUntil("the answers kept", () -> order(131).has("answered_questionnaire_on_load"));
        assertEquals("Walker", answerOnLoad());

        TabHost tabs = main.get().findViewById(R.id.tabhost);
        // Moving to tab 2 and back to tab 1 shows the Orders tab afresh, so its list holds the
        // order with the answer just kept.
        tabs.setCurrentTab(2);
        tabs.setCurrentTab(1);
        // Both the row and its edit button are waited for, because the button shows only once the
        // answer exists.
        Screens.waitUntil("the order's row", () -> orderRow(131) != null
                && orderRow(131).findViewById(R.id.btn_pu_questionnaire_edit).isShown());
        orderRow(131).findViewById(R.id.btn_pu_questionnaire_edit).performClick();
        // The edit dialog must open with the kept answer filled in before it is replaced.
        Screens.waitUntil("the answer to edit", () -> shown(R.id.edt_text, R.id.toolbar) != null
                && ((EditText) shown(R.id.edt_text, R.id.toolbar)).getText().toString().equals("Walker"));
        ((EditText) shown(R.id.edt_text, R.id.toolbar)).setText("Cane");
        dialogWith(R.id.toolbar).findViewById(R.id.btn_save).performClick();

        Screens.waitUntil("the edited answer", () -> "Cane".equals(answerOnLoad()));
    }

    /**
     * Reads answer_on_load from the first answer stored for order 131, or null while no record
     * exists, so the waits above keep polling until the backend has it.
     */
    private String answerOnLoad() {
        JsonObject answer = backend.store().find("questionnaire_answers", "order", 131);
        return answer == null ? null : answer.getAsJsonObject("answer").getAsJsonArray("answers").get(0)
                .getAsJsonObject().get("answer_on_load").getAsString();
    }

    /** The Orders tab's row of this order, laid out. */
    private View orderRow(int orderId) {
        // Only added route fragments are searched for child pages, because a fragment's child
        // manager is not available before it is attached.
        for (Fragment route : main.get().getSupportFragmentManager().getFragments()) {
            for (Fragment page : route.isAdded() ? route.getChildFragmentManager().getFragments() : List.<Fragment>of()) {
                if (page instanceof OrdersFragment && page.getView() != null) {
                    RecyclerView list = page.requireView().findViewById(R.id.recycler_orders);
                    // A fixed 480 by 6000 layout makes the list bind rows for its items without a
                    // real window.
                    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
                    list.layout(0, 0, 480, 6000);
                    for (int i = 0; i < list.getChildCount(); i++) {
                        int position = list.getChildAdapterPosition(list.getChildAt(i));
                        // A negative position means the view is not bound to an item, so it is
                        // skipped before the adapter is indexed.
                        if (position >= 0 && ((ScheduleOrdersAdapter) list.getAdapter()).getListData().get(position).getId() == orderId) {
                            return list.getChildAt(i);
                        }
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void voucherPhotoAtPickUpIsSentFromTheCamerasImage() throws Exception {
        synchronized (backend.store()) {
            // A capture value of 1 makes the voucher dialog open after the order is loaded at
            // pick-up.
            order(131).addProperty("voucher_photo_capture", 1);
        }
        startShift();
        arriveAt(42.6600, -73.7700);
        click(card(131), R.id.btn_loaded);
        Screens.waitUntil("the voucher dialog", () -> voucherDialog() != null);
        View dialog = voucherDialog().requireView();
        dialog.findViewById(R.id.btn_take_photo).performClick();
        Screens.idle(0);

        // Started activities are popped until the camera intent appears, which skips any other
        // intent launched before it.
        ShadowActivity.IntentForResult camera;
        do {
            camera = shadowOf(main.get()).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()));
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera's output URI path, minus its leading /pictures/, names the file under the
        // app's Pictures folder; for example /pictures/v.jpg becomes Pictures/v.jpg in the files
        // dir.
        File image = new File(main.get().getFilesDir(), "Pictures/" + output.getPath().substring("/pictures/".length()));
        // An 8 by 8 JPEG is written where the app expects the photo, so the result it reads back
        // is a real image.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", image);
        // Delivering RESULT_OK is what makes the dialog show its send button.
        shadowOf(main.get()).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Screens.waitUntil("the photo to send", () -> dialog.findViewById(R.id.btn_send_photo).getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.btn_send_photo).performClick();

        Screens.waitUntil("the photo kept", () -> order(131).has("has_voucher_photo_at_pu"));
        // A voucher photo file is recorded with kind 15.
        assertEquals(15, backend.store().find("files", "object_id", 131).get("kind").getAsInt());
        Screens.waitUntil("the dialog closed", () -> voucherDialog() == null);
    }
}
