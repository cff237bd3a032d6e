package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import route.genie.navigator.R;
import route.genie.navigator.Singleton.OrdersSingleton;

/**
 * Jobs C7, C8 and C13: at the pick-up the driver loads one order or a multiload, or reports a
 * no-show with a reason; at the drop-off the driver completes the order with a note.
 */
@RunWith(RobolectricTestRunner.class)
public class TripTest extends TripTestBase {

    @Test
    public void arrivingAtThePickUpShowsTheCardAndLoadsTheOrderAfterKeepingWaiting() {
        synchronized (backend.store()) {
            backend.store().company().getAsJsonObject("settings").addProperty("enable_twilio", true);
        }
        startShift();
        arriveAt(42.6600, -73.7700);
        JsonObject order = order(131);
        Screens.waitUntil("the vehicle in the PU radius", () -> order.has("in_pu_radius_time"));

        click(card(131), R.id.btn_call_out);
        Screens.waitUntil("the call-out", () -> order.has("call_out"));
        backend.keepWaiting(131, 5);
        Screens.waitUntil("the keep-waiting card", () -> keepWaitingCard() != null);
        click(keepWaitingCard(), R.id.btn_loaded);

        Screens.waitUntil("the order loaded", () -> order.get("status").getAsInt() == 6);
        Screens.waitUntil("the loaded order in the app", () -> OrdersSingleton.getInstance().findOrderById(131).getStatus() == 6);
    }

    private View keepWaitingCard() {
        View card = findCard(131);
        return card == null || card.findViewById(R.id.tv_timer) == null ? null : card;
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
}
