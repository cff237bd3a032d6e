/*
 * Decides which drop-off steps to request from an IDropOffLogic listener, for one order or for
 * every order sharing a multiload stop. It uses the last next point from NextPointSingleton and
 * the orders held in OrdersSingleton. startLogic drives the flow; the odometer and completion
 * helpers can also be called on their own. Every callback is skipped when no listener is set.
 */
package route.genie.navigator.DataLogic;

import java.util.ArrayList;
import java.util.List;

import route.genie.navigator.AppConstants;
import route.genie.navigator.DataLogic.Interface.IDropOffLogic;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Singleton.NextPointSingleton;
import route.genie.navigator.Singleton.OrdersSingleton;

public class DropOffLogic {

    private static final String TAG = "APP_" + DropOffLogic.class.getSimpleName();

    private IDropOffLogic iDropOffLogic;

    /**
     * In the multiload case only the point's listed orders get dialogs, not the passed one unless
     * its id is listed. Ids missing from OrdersSingleton are skipped, and only status 6 orders
     * with no fake status proceed. Payment is requested only for a single order. Orders needing an
     * end odometer reading are reported once at the end. Example: multiload ids 10 and 11, both in
     * progress, with only 11 an odometer order lacking odometer_end, give two onShowDropOff calls
     * and the list [11].
     */
    public void startLogic(Order order) {

        List<Order> orderList = new ArrayList<>();

        order.setDialogShowDropOff(true);

        if (NextPointSingleton.getInstance().getLastNextPoint().isIs_multiload()) {

            for (Integer orderId :
                    NextPointSingleton.getInstance().getLastNextPoint().getMultiload_orders()) {
                Order myOrder = OrdersSingleton.getInstance().findOrderById(orderId);

                if (myOrder != null) {
                    myOrder.setDialogShowDropOff(true);
                    // status 6 = in progress
                    if (myOrder.getStatus() == 6 && myOrder.getFake_status() == null) {
                        if (myOrder.isOdometer_reading() && myOrder.getOdometer_end() == null) {
                            orderList.add(myOrder);
                        }

                        if (iDropOffLogic != null) {
                            iDropOffLogic.onShowDropOff(myOrder);

                            checkDropOffOrderQuestionnaire(myOrder);
                            checkDropOffOrderVoucherPhotoCapture(myOrder);
                        }
                    }

                }
            }
        } else {

            if (order.isOdometer_reading() && order.getOdometer_end() == null) {
                orderList.add(order);
            }

            if (iDropOffLogic != null) {
                iDropOffLogic.onShowDropOff(order);
                iDropOffLogic.onShowDropOffPaymentForSingleOrder(order);

                checkDropOffOrderQuestionnaire(order);
                checkDropOffOrderVoucherPhotoCapture(order);
            }
        }

        if (!orderList.isEmpty() && iDropOffLogic != null) {
            iDropOffLogic.onDropOffOrdersForOdometer(orderList);
        }

    }

    public void checkDropOffOrderQuestionnaire(Order order) {
        if (order.isShould_answer_questionnaire_on_complete()) {
            if (iDropOffLogic != null) {
                iDropOffLogic.onDropOffOrderQuestionnaire(order);
            }
        }
    }

    /**
     * Single-order form of the odometer rule in startLogic, reporting a one-element list.
     */
    public void checkDropOffOrdersForOdometer(Order order) {
        if (order.isOdometer_reading() && order.getOdometer_end() == null) {
            List<Order> orderList = new ArrayList<>();
            orderList.add(order);
            if (iDropOffLogic != null) {
                iDropOffLogic.onDropOffOrdersForOdometer(orderList);
            }
        }
    }

    /**
     * Fires only when no drop-off voucher photo exists yet and the capture mode is AT_DO or
     * AT_PU_AND_DO; a null mode never fires.
     */
    public void checkDropOffOrderVoucherPhotoCapture(Order order) {
        if (!order.isHas_voucher_photo_at_do()
                && order.getVoucher_photo_capture() != null
                && (order.getVoucher_photo_capture().intValue() == AppConstants.VoucherPhotoCapture.AT_DO.getValue()
                || order.getVoucher_photo_capture().intValue() == AppConstants.VoucherPhotoCapture.AT_PU_AND_DO.getValue())) {
            if (iDropOffLogic != null) {
                iDropOffLogic.onDropOffOrderVoucherPhotoCapture(order);
            }
        }
    }

    /**
     * progress_orders holds an order id as text. If it parses to this order's id, e.g. "42" for
     * order 42, the completion is simple; otherwise, or when it is null, the completion is forced.
     * A non-numeric value throws NumberFormatException.
     */
    public void onCompleteOrder(Order order) {
        if (NextPointSingleton.getInstance().getLastNextPoint().getProgress_orders() != null &&
                Integer.parseInt(NextPointSingleton.getInstance().getLastNextPoint().getProgress_orders()) == order.getId()) {
            if (iDropOffLogic != null) {
                iDropOffLogic.onSimpleComplete(order);
            }
        } else {
            if (iDropOffLogic != null) {
                iDropOffLogic.onForceComplete(order);
            }
        }
    }

    public void setOnDropOffLogicListener(IDropOffLogic iDropOffLogic) {
        this.iDropOffLogic = iDropOffLogic;
    }

}
