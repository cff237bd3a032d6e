/*
 * Robolectric tests drive MainActivity for a driver whose shift is prepared by the ShiftInProgress
 * base class, which supplies main, backend, row, routePage, textShown, layOut and
 * requestTodaysOrders. Each test taps real views, then polls with Screens.waitUntil until
 * asynchronous loading settles. It then checks three things: the JSON records in backend.store(),
 * the OrdersSingleton cache and the visible widgets. Where a test edits the store before
 * startTheShift, the edits are made first, so the shift loads the altered records.
 */
package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.UI.Dialogs.AddressDialog;
import route.genie.navigator.UI.Fragments.DispatchOrdersFragment;
import route.genie.navigator.UI.Fragments.HistoryFragment;
import route.genie.navigator.UI.Fragments.OrderDetailFragment;
import route.genie.navigator.UI.Fragments.OrderDetailsFragment;
import route.genie.navigator.UI.Fragments.OrdersFragment;
import route.genie.navigator.UI.Fragments.ShiftFragment;
import route.genie.navigator.UI.Fragments.TodayShiftsFragment;
import route.genie.navigator.ViewModel.TodayOrderViewModel;

/**
 * Jobs C20 to C23 on driver1's shift in progress: correcting an order's address, an order's
 * detail with its notes, requesting today's orders from the menu and the paged order history.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest extends ShiftInProgress {

    @Test
    public void wrongPickUpAddressIsCorrectedFromTheOrdersList() {
        // Starts the shift, then looks up the orders page's list. Its adapter fills only after the
        // backend answers, so the row count is polled rather than asserted at once.
        startTheShift(2);
        RecyclerView list = routePage(OrdersFragment.class).requireView().findViewById(R.id.recycler_orders);
        Screens.waitUntil("the two orders", () -> list.getAdapter().getItemCount() == 2);
        View first = row(list, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_wrong_address).getVisibility());
        first.findViewById(R.id.btn_wrong_address).performClick();
        // Runs the work posted by the click so the AddressDialog exists before getLatestDialog
        // reads it.
        Screens.idle(0);

        AddressDialog dialog = (AddressDialog) ShadowDialog.getLatestDialog();
        EditText address = dialog.findViewById(R.id.edt_address);
        RecyclerView suggestions = dialog.findViewById(R.id.recycler_view);
        // Four characters start no search: even after 300 ms of idling the suggestion list stays
        // empty.
        address.setText("Stat");
        Screens.idle(300);
        assertEquals(0, suggestions.getAdapter().getItemCount());
        // Typed key by key, each key past five characters searches; the list shows the latest answer only.
        for (char key : "e St".toCharArray()) {
            // Appending one character at a time makes every key a separate text change, unlike a
            // single setText.
            address.append(String.valueOf(key));
        }
        // With the full street typed, the answer holds two suggestions.
        Screens.waitUntil("the suggestions", () -> suggestions.getAdapter().getItemCount() == 2);
        address.getText().clear();
        // Retyping from an empty field sends several searches; waiting for exactly one row proves
        // older answers never replace the latest one.
        for (char key : "200 St".toCharArray()) {
            address.append(String.valueOf(key));
        }
        Screens.waitUntil("the latest answer's row", () -> suggestions.getAdapter().getItemCount() == 1);
        row(suggestions, 0).performClick();

        // This store record is polled in place, so the app's request must update this same object
        // for the wait to end.
        JsonObject order = backend.store().find("orders", "id", 1);
        Screens.waitUntil("the corrected order", () -> order.has("modified_pick_up_address_details"));
        JsonObject corrected = order.getAsJsonObject("modified_pick_up_address_details");
        // The correction is stored beside the order; the next checks show the original
        // pick_up_address is left unchanged.
        assertEquals("200 State St, Albany, NY", corrected.get("address").getAsString());
        assertEquals(42.652, corrected.getAsJsonObject("address_point").get("lat").getAsDouble(), 1e-6);
        assertEquals("100 Main St, Albany, NY", order.get("pick_up_address").getAsString());
        // The row is fetched again on each poll, because rebinding can give position 0 a different
        // view.
        Screens.waitUntil("the row without the wrong-address button",
                () -> row(list, 0).findViewById(R.id.btn_wrong_address).getVisibility() == View.GONE);
        // The in-memory OrdersSingleton copy of order 1 must carry the same corrected address as
        // the store.
        assertEquals("200 State St, Albany, NY",
                OrdersSingleton.getInstance().findOrderById(1).getModified_pick_up_address_details().getAddress());
    }

    @Test
    public void orderDetailFromTheOrdersAndDispatchListsShowsTheActiveNotes() {
        // Holds the store's lock while the edits are made. They deactivate note 1, turn order 4
        // into a will-call order on route 2 and set order 1's status to 6.
        synchronized (backend.store()) {
            backend.store().find("notes", "id", 1).addProperty("is_active", false);
            JsonObject willCall = backend.store().find("orders", "id", 4);
            willCall.addProperty("route", 2);
            willCall.addProperty("status", 7);
            willCall.addProperty("status_value", "Will call");
            backend.store().find("orders", "id", 1).addProperty("status", 6);
        }
        startTheShift(3);
        RecyclerView list = routePage(OrdersFragment.class).requireView().findViewById(R.id.recycler_orders);
        // Three rows are expected because the will-call order is listed beside the shift's two.
        Screens.waitUntil("the shift's and the will-call orders", () -> list.getAdapter().getItemCount() == 3);
        // Martha Green is on board: her row and detail show the planned drop-off time, the row's texts on its green ground.
        TextView info = row(list, 0).findViewById(R.id.tv_preview_order_info);
        assertTrue(info.getText().toString().endsWith("DO Time: 8:55 AM"));
        // Looks the info text up again inside order_preview, proving the same TextView sits within
        // the preview layout.
        assertEquals(info, row(list, 0).findViewById(R.id.order_preview).findViewById(R.id.tv_preview_order_info));
        View detail = openDetail(list, 1);
        assertEquals("8:55 AM", ((TextView) detail.findViewById(R.id.tv_time_value)).getText().toString());
        RecyclerView personal = detail.findViewById(R.id.recycler_view_personal);
        Screens.waitUntil("the client's note", () -> personal.getAdapter().getItemCount() == 1);
        assertEquals("Prefers the front seat.", ((TextView) row(personal, 0).findViewById(R.id.tv_note_message)).getText().toString());
        RecyclerView notes = detail.findViewById(R.id.recycler_view);
        // Note 1 was made inactive, so the order's own note list stays empty and is hidden, while
        // the client's note still shows.
        Screens.waitUntil("the order's notes hidden", () -> notes.getVisibility() == View.GONE);
        assertEquals(0, notes.getAdapter().getItemCount());

        // Going back returns to the orders list before the dispatch button is pressed.
        main.get().onBackPressed();
        Screens.click(main.get(), R.id.img_dispatch);
        // A one-slot array lets the polling lambda keep the found fragment. Only a
        // DispatchOrdersFragment whose view exists is kept.
        Fragment[] dispatch = new Fragment[1];
        Screens.waitUntil("the dispatch list", () -> {
            for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
                dispatch[0] = fragment instanceof DispatchOrdersFragment && fragment.getView() != null ? fragment : dispatch[0];
            }
            return dispatch[0] != null;
        });
        RecyclerView willCalls = dispatch[0].requireView().findViewById(R.id.recycler_orders);
        Screens.waitUntil("the will-call order", () -> willCalls.getAdapter().getItemCount() == 1);
        // Opens the first dispatch row and waits for a detail whose ORDER_ITEM id is 146.
        View willCall = openDetail(willCalls, 146);
        assertTrue(textShown(willCall, "Martha Green - Will call"));
    }

    @Test
    public void shiftsOrderDetailShowsBothNotesAndItsAddressIsKeptOffTheShiftInProgress() {
        // Logs in without starting a shift and builds a fresh MainActivity. Menu row 0 then opens
        // today's shifts.
        Intent home = LoginActivityTest.logIn(Screens.lookUpCompany("DEMO1"), "driver1", "drive-1", MainActivity.class);
        main = Robolectric.buildActivity(MainActivity.class, home).setup();
        row(main.get().findViewById(R.id.recycler_menu), 0).performClick();
        Screens.waitUntil("today's shifts", () -> shiftContent() instanceof TodayShiftsFragment);
        RecyclerView shifts = shiftContent().requireView().findViewById(R.id.recycler_data);
        Screens.waitUntil("today's shift", () -> shifts.getAdapter().getItemCount() == 1);
        row(shifts, 0).performClick();
        // The shift's orders list lives in the first child fragment of ShiftFragment, so the wait
        // requires that child to have a view.
        Screens.waitUntil("the shift's orders page", () -> shiftContent() instanceof ShiftFragment
                && !shiftContent().getChildFragmentManager().getFragments().isEmpty()
                && shiftContent().getChildFragmentManager().getFragments().get(0).getView() != null);
        RecyclerView orders = shiftContent().getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.recycler_data);
        Screens.waitUntil("the shift's orders", () -> orders.getAdapter().getItemCount() == 2);
        row(orders, 0).performClick();
        Screens.waitUntil("the order's details", () -> shiftContent() instanceof OrderDetailsFragment && shiftContent().getView() != null);

        View detail = shiftContent().requireView();
        RecyclerView notes = detail.findViewById(R.id.recycler_view);
        RecyclerView personal = detail.findViewById(R.id.recycler_view_personal);
        // Both lists are awaited in one condition, since they may fill in either order.
        Screens.waitUntil("the order's and the client's notes", () -> notes.getAdapter().getItemCount() == 1
                && personal.getAdapter().getItemCount() == 1);
        assertEquals("Client uses a walker; ring the bell twice.", ((TextView) row(notes, 0).findViewById(R.id.tv_note_message)).getText().toString());
        assertEquals("Prefers the front seat.", ((TextView) row(personal, 0).findViewById(R.id.tv_note_message)).getText().toString());

        // Tries the address correction from the shift's order details rather than from the running
        // shift's list.
        detail.findViewById(R.id.btn_wrong_address).performClick();
        Screens.idle(0);
        AddressDialog dialog = (AddressDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_address)).setText("210 State");
        RecyclerView suggestions = dialog.findViewById(R.id.recycler_view);
        Screens.waitUntil("the suggestion", () -> suggestions.getAdapter().getItemCount() == 1);
        row(suggestions, 0).performClick();
        // Picking the suggestion ends in a "Not found." text on screen, and order 1 in the store
        // gets no correction.
        Screens.waitUntil("the refusal", () -> textShown(main.get().getWindow().getDecorView(), "Not found."));
        assertFalse(backend.store().find("orders", "id", 1).has("modified_pick_up_address_details"));
    }

    /**
     * Returns whatever fragment sits in the shift container; null until one is attached, which the
     * callers' polling tolerates.
     */
    private Fragment shiftContent() {
        return main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_shift_content);
    }

    /** Clicks the first row of the list until the detail of this order opens; returns its view. */
    private View openDetail(RecyclerView list, int orderId) {
        View[] detail = new View[1];
        // The time starts at 0, so the first poll clicks at once; after that the row is clicked
        // again only if the detail is still missing after a full second.
        long[] clicked = {0};
        Screens.waitUntil("the order's detail", () -> {
            if (System.currentTimeMillis() - clicked[0] > 1000) {
                row(list, 0).findViewById(R.id.order_preview_content).performClick();
                clicked[0] = System.currentTimeMillis();
            }
            for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
                // Only a resumed detail fragment whose ORDER_ITEM id matches counts, so a leftover
                // detail for another order is not taken.
                if (fragment instanceof OrderDetailFragment && fragment.getView() != null && fragment.isResumed()
                        && ((Order) fragment.requireArguments().getParcelable("ORDER_ITEM")).getId() == orderId) {
                    detail[0] = fragment.getView();
                }
            }
            return detail[0] != null;
        });
        return detail[0];
    }

    @Test
    public void todaysOpenOrdersAreOfferedOnRequestUntilNoneIsLeft() {
        startTheShift(2);
        requestTodaysOrders();
        // Asking the provider for the activity's TodayOrderViewModel returns the instance the
        // activity already uses, so its LiveData shows the request's result.
        TodayOrderViewModel request = new ViewModelProvider(main.get()).get(TodayOrderViewModel.class);
        Screens.waitUntil("the request's answer", () -> request.getLiveData().getValue() instanceof LoadedState);
        JsonObject order = backend.store().find("orders", "id", 4);
        Screens.waitUntil("the offered order", () -> OrdersSingleton.getInstance().findOrderById(4) != null);
        // Offering the order changes the store record itself: order 4 now has status 1 and route
        // 1.
        assertEquals(1, order.get("status").getAsInt());
        assertEquals(1, order.get("route").getAsInt());
        RecyclerView events = main.get().findViewById(R.id.recycler_event);
        Screens.waitUntil("the order's card", () -> {
            // Lays out the event list on each poll so it creates child views before their text is
            // searched.
            layOut(events);
            return events.getChildCount() > 0 && textShown(events, "12 Lark St, Albany, NY");
        });

        // A second request finds no open order left and is refused with a toast.
        requestTodaysOrders();
        Screens.waitUntil("the refusal", () -> "There are no open orders for today.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void orderHistoryLoadsItsSecondPageOnScroll() {
        startTheShift(2);
        TabHost tabs = main.get().findViewById(R.id.tabhost);
        // Tab 2 holds the history; its fragment is found the same way as the dispatch list.
        tabs.setCurrentTab(2);
        HistoryFragment[] history = new HistoryFragment[1];
        Screens.waitUntil("the history tab", () -> {
            for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
                if (fragment instanceof HistoryFragment && fragment.getView() != null) {
                    history[0] = (HistoryFragment) fragment;
                }
            }
            return history[0] != null;
        });
        RecyclerView list = history[0].requireView().findViewById(R.id.recycler_orders);
        // The first page shows ten orders.
        Screens.waitUntil("the first page", () -> list.getAdapter().getItemCount() == 10);
        // Gives the list a fixed 480 by 400 size and lays it out, so scrollBy has real bounds to
        // move within.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
        // Scrolling by 100 000 pixels reaches the bottom, which asks for the next page.
        list.scrollBy(0, 100_000);
        // Reaching the bottom again before the reply asks for that page no second time.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100_000);
        // Eleven rows means the second page added a single order, and the total trips text then
        // ends in 11.
        Screens.waitUntil("the second page", () -> list.getAdapter().getItemCount() == 11);
        TextView trips = history[0].requireView().findViewById(R.id.tv_total_trips);
        Screens.waitUntil("the totals", () -> trips.getText().toString().endsWith(" 11"));

        // Reaching the bottom after the last page must request nothing more, so after 500 ms of
        // idling the count is still 11.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100_000);
        Screens.idle(500);
        assertEquals(11, list.getAdapter().getItemCount());
    }
}
