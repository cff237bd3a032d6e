/*
 * Drives the pick-up and drop-off actions of the trip through the cards and dialogs the app shows,
 * using TripTestBase for the login, shift start and arrival. Each test first edits order statuses
 * or company settings in the backend store, starts the shift with the number of active orders this
 * leaves, and arrives at a point. It then clicks card or route buttons and polls the backend's
 * records, and sometimes OrdersSingleton's copy, until the expected status, note or no-show
 * appears. The multiload tests use orders 132 and 133, which share points, after setting order 131
 * to completed.
 */
package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.LocationSingleton;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.UI.Fragments.TripFragment;

/**
 * Jobs C7, C8 and C13: at the pick-up the driver loads one order, a multiload's member or the
 * whole multiload, or reports a no-show with a reason; at the drop-off the driver completes the
 * order, or the whole multiload, with a note.
 */
@RunWith(RobolectricTestRunner.class)
public class TripTest extends TripTestBase {

    @Test
    public void arrivingAtThePickUpShowsTheCardAndLoadsTheOrderAfterKeepingWaiting() {
        synchronized (backend.store()) {
            // The company setting is turned on before the shift starts, and with it the card shows
            // the call-out button.
            backend.store().company().getAsJsonObject("settings").addProperty("enable_twilio", true);
        }
        startShift();
        arriveAt(42.6600, -73.7700);
        JsonObject order = order(131);
        // The backend records in_pu_radius_time once the app reports that the vehicle is inside
        // the pick-up radius.
        Screens.waitUntil("the vehicle in the PU radius", () -> order.has("in_pu_radius_time"));

        click(card(131), R.id.btn_call_out);
        Screens.waitUntil("the call-out", () -> order.has("call_out"));
        // The backend pushes a keep-waiting answer for order 131, and the card is rebuilt with a
        // timer.
        backend.keepWaiting(131, 5);
        Screens.waitUntil("the keep-waiting card", () -> keepWaitingCard() != null);
        click(keepWaitingCard(), R.id.btn_loaded);

        // The load is checked first on the backend and then in the app's own order list, since
        // they update separately.
        Screens.waitUntil("the order loaded", () -> order.get("status").getAsInt() == 6);
        Screens.waitUntil("the loaded order in the app", () -> OrdersSingleton.getInstance().findOrderById(131).getStatus() == 6);
    }

    private View keepWaitingCard() {
        View card = findCard(131);
        return card == null || card.findViewById(R.id.tv_timer) == null ? null : card;
    }

    @Test
    public void aMultiloadMemberIsLoadedThenTheWholeMultiloadIsLoadedAndCompleted() {
        synchronized (backend.store()) {
            backend.store().company().getAsJsonObject("settings").addProperty("updated_order_view", true);
            // With order 131 already completed, only 132 and 133 stay active, hence startShift(2).
            order(131).addProperty("status", 10);
        }
        startShift(2);
        arriveAt(42.6800, -73.8000);
        // Waits until the card of 133 exists as well, so that loading 132 is shown to leave its
        // partner untouched.
        card(133);
        click(card(132), R.id.btn_loaded);
        // Loading one member sets only its fake_status to 6, while the other member stays at 5.
        Screens.waitUntil("order 132 loaded alone", () -> order(132).get("fake_status").getAsInt() == 6 && shownAs(132, 6));
        assertEquals(5, order(133).get("fake_status").getAsInt());

        click(firstStop(R.id.btn_load_all), R.id.btn_load_all);
        Screens.waitUntil("the whole multiload loaded", () -> order(133).get("fake_status").getAsInt() == 6 && shownAs(133, 6));

        // The device moves to the drop-off without opening a card, because the whole multiload is
        // then completed from the Orders tab.
        moveTo(42.6900, -73.8100);
        click(firstStop(R.id.btn_complete_all), R.id.btn_complete_all);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_comment)).setText("Both clients handed over");
        dialog.findViewById(R.id.btn_complete_or_signature).performClick();
        // The shift ends with no active orders once both members reach status 10.
        Screens.waitUntil("the whole multiload completed", () -> order(132).get("status").getAsInt() == 10
                && order(133).get("status").getAsInt() == 10 && OrdersSingleton.getInstance().getActiveOrders().isEmpty());
        // The single note typed in the dialog is stored against order 132.
        assertEquals("Both clients handed over", backend.store().find("notes", "order", 132).get("text").getAsString());
    }

    /** True when the app holds the order in this fake status. */
    private static boolean shownAs(int orderId, int fakeStatus) {
        Order order = OrdersSingleton.getInstance().findOrderById(orderId);
        // A null fake status counts as not shown, which avoids unboxing null.
        return order != null && order.getFake_status() != null && order.getFake_status() == fakeStatus;
    }

    /** Opens the route in the Orders tab and waits for its first stop to show this button. */
    private View firstStop(int button) {
        TabHost tabs = main.get().findViewById(R.id.tabhost);
        // Moving to tab 2 and back to tab 1 shows the Orders tab afresh, so the route list
        // reflects the latest statuses.
        tabs.setCurrentTab(2);
        tabs.setCurrentTab(1);
        // Waits until the button is visible rather than only present, because load-all and
        // complete-all appear only in the matching state.
        Screens.waitUntil("the first stop with " + main.get().getResources().getResourceEntryName(button), () -> {
            View stop = firstStop();
            return stop != null && stop.findViewById(button).getVisibility() == View.VISIBLE;
        });
        return firstStop();
    }

    private View firstStop() {
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TripFragment && fragment.getView() != null) {
                RecyclerView route = fragment.getView().findViewById(R.id.recycler_data);
                // The route list is laid out first so that it has child views to return.
                OrdersTest.layOut(route);
                return route.getChildCount() > 0 ? route.getChildAt(0) : null;
            }
        }
        return null;
    }

    /** The device moves here, without a pick-up to show. */
    private void moveTo(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Each poll advances the main looper by one second, refreshes the fix's wall and elapsed
        // times so it is not treated as stale, and feeds it again, until LocationSingleton holds
        // exactly this latitude.
        Screens.waitUntil("the device at " + lat + ", " + lng, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(location);
            return LocationSingleton.getInstance().getLastCoordinates().latitude == lat;
        });
    }

    @Test
    public void noShowIsSentWithTheChosenReasonOnly() {
        startShift();
        arriveAt(42.6600, -73.7700);
        click(card(131), R.id.btn_no_show);
        // The dialog lists two reasons.
        Screens.waitUntil("the reasons", () -> reasons() != null && reasons().getChildCount() == 2);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Submitting with no reason chosen sends nothing, so no_show is still absent after 700 ms.
        dialog.findViewById(R.id.btn_submit).performClick();
        Screens.idle(700);
        assertFalse(order(131).has("no_show"));
        // The second reason is chosen, and only its text is sent.
        reasons().getChildAt(1).performClick();
        dialog.findViewById(R.id.btn_submit).performClick();

        Screens.waitUntil("the no-show", () -> order(131).has("no_show"));
        assertEquals("Client refused the ride", order(131).get("no_show_reason").getAsString());
        // A no-show leaves the order at status 5.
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
            // Order 131 is completed and 132 and 133 are loaded with fake_status cleared, leaving
            // two active orders at the same drop-off.
            order(131).addProperty("status", 10);
            for (int id : new int[]{132, 133}) {
                order(id).addProperty("status", 6);
                order(id).add("fake_status", null);
            }
        }
        startShift(2);
        arriveAt(42.6900, -73.8100);
        card(132);
        // Only 133 is completed from its card; 132 must keep status 6.
        click(card(133), R.id.btn_complete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_complete_or_signature).performClick();
        Screens.waitUntil("the other order force-completed", () -> order(133).get("status").getAsInt() == 10);
        assertEquals(6, order(132).get("status").getAsInt());
    }
}
