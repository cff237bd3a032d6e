package route.genie.navigator.DataLogic;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import route.genie.navigator.AppConstants;
import route.genie.navigator.DataLogic.Interface.IPickUpDropOffUILogic;
import route.genie.navigator.Model.EventOrder;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.R;

/**
 * Shows which order the driver is picking up or dropping off: a header row on top of the event
 * panel and the order info marker over the map. "Hide" asks the listener to hide the event panel.
 */
public class PickUpDropOffUILogic {

    private final Context context;
    private final View order_info_content;
    private final View pickUpDropOffView;
    private final TextView tv_title;
    private final TextView tv_address;

    private Order order;
    private boolean isPickUp;
    private IPickUpDropOffUILogic iPickUpDropOffUILogic;

    public PickUpDropOffUILogic(Context context, LinearLayout event_content, View order_info_content) {
        this.context = context;
        this.order_info_content = order_info_content;

        // Inflated without a parent and inserted at index 0, so the header sits above whatever the
        // event panel already holds.
        pickUpDropOffView = View.inflate(context, R.layout.pick_up_drop_off_info, null);
        tv_title = pickUpDropOffView.findViewById(R.id.tv_pu_do_title);
        tv_address = pickUpDropOffView.findViewById(R.id.tv_pu_do_address);
        Button btn_hide = pickUpDropOffView.findViewById(R.id.btn_pu_do_hide);
        btn_hide.setOnClickListener(v -> {
            if (iPickUpDropOffUILogic != null)
                iPickUpDropOffUILogic.onHide();
        });
        // Hidden until an order is shown.
        pickUpDropOffView.setVisibility(View.GONE);
        event_content.addView(pickUpDropOffView, 0);
    }

    public void setOnPickUpDropOffUILogicListener(IPickUpDropOffUILogic iPickUpDropOffUILogic) {
        this.iPickUpDropOffUILogic = iPickUpDropOffUILogic;
    }

    public void showUIPU(Order order) {
        this.order = order;
        this.isPickUp = true;
        onShowUI();
    }

    public void showUIDO(Order order) {
        this.order = order;
        this.isPickUp = false;
        onShowUI();
    }

    /**
     * Shows the last pick-up or drop-off order; with none there is nothing to show.
     */
    public void onShowUI() {
        // order is null before the first show and after onShowOrHideUI found no pick-up or
        // drop-off event.
        if (order == null)
            return;

        // A missing client gives an empty name instead of failing.
        String client = order.getClient_detail() != null
                ? order.getClient_detail().getFirstName() + " " + order.getClient_detail().getLastName() : "";
        // The title string receives the order id and the client name, in that order.
        tv_title.setText(context.getString(isPickUp ? R.string.pu_do_pick_up : R.string.pu_do_drop_off, order.getId(), client));
        tv_address.setText(isPickUp ? order.getPick_up_address() : order.getDrop_off_address());

        pickUpDropOffView.setVisibility(View.VISIBLE);
        order_info_content.setVisibility(View.VISIBLE);
    }

    public void onHideUI() {
        pickUpDropOffView.setVisibility(View.GONE);
        // INVISIBLE keeps the marker's layout space, while the header is GONE and frees its space.
        order_info_content.setVisibility(View.INVISIBLE);
    }

    /**
     * Follows the event list: the first pick-up or drop-off event is shown; without one the UI is
     * hidden and forgets its order.
     */
    public void onShowOrHideUI(List<EventOrder> events) {
        // List order decides: the first event with an order and a pick-up or drop-off type wins;
        // events without an order are skipped, and an empty list hides the UI.
        for (EventOrder event : events) {
            if (event.getOrder() == null)
                continue;
            if (event.getEvent() == AppConstants.EventOrder.PICK_UP) {
                showUIPU(event.getOrder());
                return;
            }
            if (event.getEvent() == AppConstants.EventOrder.DROP_OFF) {
                showUIDO(event.getOrder());
                return;
            }
        }
        // Cleared so a later onShowUI() does not bring back an order that is no longer current.
        order = null;
        onHideUI();
    }
}
