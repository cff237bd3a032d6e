/*
 * Tests, on the shift that ShiftInProgress sets up, three things: a pre-assigned order is listed
 * for its day and can be declined, and a decline is refused once the backend store no longer holds
 * the order as the driver's. The depot button starts a depot run only once the stored order status
 * allows it, and the backend can also send the driver there. Each test edits the backend store's
 * JSON records directly, under a lock on the store, to make changes the app did not make itself.
 * It then idles the main looper through Screens.waitUntil until the app or the store shows the
 * result.
 */
package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import route.genie.navigator.R;
import route.genie.navigator.Singleton.NextPointSingleton;
import route.genie.navigator.UI.Fragments.OrdersFragment;

/**
 * Jobs C24 and C25 on driver1's shift in progress: the pre-assigned orders of a day and their
 * decline, and going to the depot once no order is left.
 */
@RunWith(RobolectricTestRunner.class)
public class PreAssignedAndDepotTest extends ShiftInProgress {

    @Test
    public void preAssignedOrderIsListedForItsDayAndDeclined() {
        preAssignToday(4);
        startTheShift(3);
        RecyclerView preAssigned = preAssignedFor(LocalDate.now());
        Screens.waitUntil("the pre-assigned order", () -> preAssigned.getAdapter().getItemCount() == 1);
        assertEquals("Omar Price", ((TextView) row(preAssigned, 0).findViewById(R.id.tv_preview_name)).getText().toString());

        View declined = declineOnTheOrdersPage();
        JsonObject order = backend.store().find("orders", "id", 4);
        // The decline is judged by the store's order record going to status 0 with route 0, the
        // same pair the next test writes by hand to take the order away from the driver.
        Screens.waitUntil("the declined order", () -> order.get("status").getAsInt() == 0);
        assertEquals(0, order.get("route").getAsInt());
        RecyclerView list = routePage(OrdersFragment.class).requireView().findViewById(R.id.recycler_orders);
        Screens.waitUntil("the row without decline", () -> row(list, 2).findViewById(R.id.btn_decline).getVisibility() == View.GONE);
        assertTrue(declined != null);

        preAssignedPage();
        Screens.idle(500);
        // Reopening the pre-assigned page must not bring up the lost-internet text, and today's
        // list is then expected to be empty because order 4 was declined.
        assertFalse(textShown(main.get().getWindow().getDecorView(), main.get().getString(R.string.lost_internet)));
        RecyclerView again = preAssignedFor(LocalDate.now());
        Screens.idle(500);
        assertEquals(0, again.getAdapter().getItemCount());
    }

    @Test
    public void declineOfAnOrderTakenBackIsRefused() {
        preAssignToday(4);
        startTheShift(3);
        JsonObject order = backend.store().find("orders", "id", 4);
        // Both fields change after the shift has loaded the order, so the app still offers the
        // decline but the backend answers with the refusal naming order #4.
        synchronized (backend.store()) {
            order.addProperty("status", 0);
            order.addProperty("route", 0);
        }
        declineOnTheOrdersPage();
        Screens.waitUntil("the refusal", () -> textShown(main.get().getWindow().getDecorView(), "Order #4 is not pre-assigned to you."));
        assertEquals(0, order.get("status").getAsInt());
    }

    @Test
    public void driverGoesToTheDepotOnceNoOrderIsLeft() {
        finishTheShiftsOrders();
        startTheShift(0);
        TabHost tabs = main.get().findViewById(R.id.tabhost);
        tabs.setCurrentTab(1);
        View depot = depotButton();
        assertEquals("Ride to depot", ((TextView) depot).getText().toString());
        JsonObject order = backend.store().find("orders", "id", 2);
        JsonObject shift = backend.store().find("shifts", "id", 1);
        synchronized (backend.store()) {
            // Status 3 is written after the button is on screen, so the click reaches the backend,
            // which refuses with the toast and writes no to_depot field on shift 1.
            order.addProperty("status", 3);
        }
        depot.performClick();
        Screens.waitUntil("the refusal",
                () -> "Finish the shift's orders before going to the depot.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(shift.has("to_depot"));

        synchronized (backend.store()) {
            // With status 10 the same request goes through; the button is looked up again rather
            // than reusing depot before the second click.
            order.addProperty("status", 10);
        }
        Screens.idle(600);
        depotButton().performClick();
        Screens.waitUntil("the way to the depot", () -> shift.has("to_depot"));
        // A next point of kind 7 is what this test treats as the depot point, and the app is
        // expected to switch to tab 0 afterwards.
        Screens.waitUntil("the next point to the depot", () -> NextPointSingleton.getInstance().getLastNextPoint().getKind() == 7);
        Screens.waitUntil("the navigation tab", () -> tabs.getCurrentTab() == 0);
    }

    @Test
    public void dispatcherSendsTheDriverToTheDepot() {
        finishTheShiftsOrders();
        startTheShift(0);
        TabHost tabs = main.get().findViewById(R.id.tabhost);
        tabs.setCurrentTab(1);
        // The result is unused; the call only makes sure the depot tab has been reached before the
        // backend sends its command.
        depotButton();

        // The command comes from the backend for driver1 instead of a click, yet the same kind-7
        // next point and the switch to tab 0 are expected.
        backend.sendToDepot("driver1");
        Screens.waitUntil("the next point to the depot", () -> NextPointSingleton.getInstance().getLastNextPoint().getKind() == 7);
        Screens.waitUntil("the navigation tab", () -> tabs.getCurrentTab() == 0);
    }
}
