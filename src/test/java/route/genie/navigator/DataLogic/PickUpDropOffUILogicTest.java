/*
 * Checks PickUpDropOffUILogic, whose constructor adds an info view as the first child of the given
 * event layout and which then shows or hides it, together with the order-info frame, from a list
 * of EventOrder items. The first PICK_UP or DROP_OFF event in the list decides what the info view
 * shows, and a list with neither hides both views. The info view's hide button calls the listener
 * given to setOnPickUpDropOffUILogicListener.
 */
package route.genie.navigator.DataLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import route.genie.navigator.AppConstants;
import route.genie.navigator.Model.EventOrder;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.R;

@RunWith(RobolectricTestRunner.class)
public class PickUpDropOffUILogicTest {

    private static EventOrder event(int event, int orderId, String dropOffAddress) {
        Order order = new Order();
        order.setId(orderId);
        order.setDrop_off_address(dropOffAddress);
        EventOrder eventOrder = new EventOrder();
        eventOrder.setEvent(event);
        eventOrder.setOrder(order);
        return eventOrder;
    }

    @Test
    public void followsTheFirstPickUpOrDropOffEventAndHidesWithoutOne() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout eventContent = new LinearLayout(context);
        FrameLayout orderInfo = new FrameLayout(context);
        List<String> hidden = new ArrayList<>();
        PickUpDropOffUILogic logic = new PickUpDropOffUILogic(context, eventContent, orderInfo);
        logic.setOnPickUpDropOffUILogicListener(() -> hidden.add("hide"));
        // The child is taken once right after construction and reused for every later check, so
        // the logic must keep the same view rather than replace it.
        View info = eventContent.getChildAt(0);

        // The VIEW event is skipped; order 2's drop-off comes before order 3's pick-up, so the
        // title names drop-off #2 and the address is order 2's drop-off address.
        logic.onShowOrHideUI(Arrays.asList(
                event(AppConstants.EventOrder.VIEW, 1, "A"),
                event(AppConstants.EventOrder.DROP_OFF, 2, "12 Main St"),
                event(AppConstants.EventOrder.PICK_UP, 3, "B")));

        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(View.VISIBLE, orderInfo.getVisibility());
        assertTrue(((TextView) info.findViewById(R.id.tv_pu_do_title)).getText().toString().startsWith("Drop-off #2"));
        assertEquals("12 Main St", ((TextView) info.findViewById(R.id.tv_pu_do_address)).getText().toString());

        // A click on the hide button must reach the listener exactly once.
        info.findViewById(R.id.btn_pu_do_hide).performClick();
        assertEquals(Arrays.asList("hide"), hidden);

        logic.onShowOrHideUI(Arrays.asList(event(AppConstants.EventOrder.VIEW, 1, "A")));
        assertEquals(View.GONE, info.getVisibility());
        // Without a pick-up or drop-off the info view goes GONE while the order-info frame goes
        // INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, orderInfo.getVisibility());

        // onShowUI alone does not bring the info view back once the last list held no matching
        // event.
        logic.onShowUI();
        assertEquals(View.GONE, info.getVisibility());
    }
}
