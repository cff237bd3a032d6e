package route.genie.navigator.DataLogic;

import java.util.ArrayList;
import java.util.List;

import route.genie.navigator.AppConstants;
import route.genie.navigator.DataLogic.Interface.IPickUpLogic;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Singleton.NextPointSingleton;
import route.genie.navigator.Singleton.OrdersSingleton;

/**
 * Decides which pick-up dialogs and follow-up steps to show for an order or for every order of a
 * multiload point; the counterpart of DropOffLogic.
 */
public class PickUpLogic {

    private static final String TAG = "APP_" + PickUpLogic.class.getSimpleName();

    private IPickUpLogic iPickUpLogic;

    public void startLogic(Order order) {

        List<Order> orderList = new ArrayList<>();

        // The passed order is flagged even in the multiload branch, where it is shown only if the
        // point's order list holds it and it is still waiting.
        order.setDialogShowPickUp(true);

        // For a multiload point, every order of the point that still waits for its pick-up is
        // shown, not only the order passed in.
        if (NextPointSingleton.getInstance().getLastNextPoint() != null
                && NextPointSingleton.getInstance().getLastNextPoint().isIs_multiload()
                && NextPointSingleton.getInstance().getLastNextPoint().getMultiload_orders() != null) {

            for (Integer orderId :
                    NextPointSingleton.getInstance().getLastNextPoint().getMultiload_orders()) {
                // Ids not found among the loaded orders are skipped.
                Order myOrder = OrdersSingleton.getInstance().findOrderById(orderId);

                if (myOrder != null && isWaitingForPickUp(myOrder)) {
                    myOrder.setDialogShowPickUp(true);
                    showPickUp(myOrder, orderList);
                }
            }
        } else {
            showPickUp(order, orderList);
        }

        // One odometer callback covers every order of the point that still needs its start value.
        if (!orderList.isEmpty() && iPickUpLogic != null) {
            iPickUpLogic.onPickUpOrdersForOdometer(orderList);
        }
    }

    /**
     * Assigned (3) or in route (5), or in route as a multiload member's fake status.
     */
    private boolean isWaitingForPickUp(Order order) {
        // When a fake status is set it replaces the real status, and only in route counts.
        if (order.getFake_status() != null)
            return order.getFake_status().intValue() == AppConstants.OrderStatus.IN_ROUTE;
        return order.getStatus() == AppConstants.OrderStatus.ASSIGNED
                || order.getStatus() == AppConstants.OrderStatus.IN_ROUTE;
    }

    private void showPickUp(Order order, List<Order> orderList) {
        // Collected even without a listener, but startLogic only reports the list when a listener
        // is set.
        if (order.isOdometer_reading() && order.getOdometer_start() == null) {
            orderList.add(order);
        }

        if (iPickUpLogic != null) {
            iPickUpLogic.onShowPickUp(order);
            // The questionnaire check follows the pick-up dialog, so for each order the
            // questionnaire callback comes after onShowPickUp.
            checkPickUpOrderQuestionnaire(order);
        }
    }

    private void checkPickUpOrderQuestionnaire(Order order) {
        // Asked only when a questionnaire is required on load and not yet answered.
        if (order.isShould_answer_questionnaire_on_load() && !order.isAnswered_questionnaire_on_load()) {
            if (iPickUpLogic != null) {
                iPickUpLogic.onPickUpOrderQuestionnaire(order);
            }
        }
    }

    /**
     * Single-order form of the odometer check: no callback when no reading is required or the
     * start value is already set.
     */
    public void checkPickUpOrdersForOdometer(Order order) {
        if (order.isOdometer_reading() && order.getOdometer_start() == null) {
            List<Order> orderList = new ArrayList<>();
            orderList.add(order);
            if (iPickUpLogic != null) {
                iPickUpLogic.onPickUpOrdersForOdometer(orderList);
            }
        }
    }

    /**
     * Voucher capture is requested only when no pick-up photo exists yet and the setting is AT_PU
     * or AT_PU_AND_DO; the flag is handed on to the listener unchanged.
     */
    public void checkPickUpOrderVoucherPhotoCapture(Order order, boolean proceedToQuestionnaire) {
        // A null capture setting means no voucher photo is asked for.
        if (!order.isHas_voucher_photo_at_pu()
                && order.getVoucher_photo_capture() != null
                && (order.getVoucher_photo_capture().intValue() == AppConstants.VoucherPhotoCapture.AT_PU.getValue()
                || order.getVoucher_photo_capture().intValue() == AppConstants.VoucherPhotoCapture.AT_PU_AND_DO.getValue())) {
            if (iPickUpLogic != null) {
                iPickUpLogic.onPickUpOrderVoucherPhotoCapture(order, proceedToQuestionnaire);
            }
        }
    }

    public void setOnPickUpLogicListener(IPickUpLogic iPickUpLogic) {
        this.iPickUpLogic = iPickUpLogic;
    }
}
