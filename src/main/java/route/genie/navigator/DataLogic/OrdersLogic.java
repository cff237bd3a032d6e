/*
 * Handles order status updates and driver-position checks for the navigator.
 * updateStatusOrderLogic sends an updated order to the IUpdateOrderLogic callbacks that match its
 * status, fake status, segments setting and flags, stores the order in OrdersSingleton, and posts
 * EventBus strings and a toast. The static location checks start at orderLogicForIndependent,
 * which calls checkSecondCircle and then checkPickUp or checkDropOff. These compare the current
 * position with the pick-up or drop-off point, using the modified address point when one is
 * present. Flags on the order keep each arrival event from firing more than once. The search
 * methods scan OrdersSingleton's active orders and pass matches to the listeners set through the
 * setters.
 */
package route.genie.navigator.DataLogic;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import route.genie.navigator.AppHelper;
import route.genie.navigator.AppSettings;
import route.genie.navigator.DataLogic.Interface.IOrdersImplementation;
import route.genie.navigator.DataLogic.Interface.IOrdersLogic;
import route.genie.navigator.DataLogic.Interface.IUpdateOrderLogic;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Order.VehicleInRoute;
import route.genie.navigator.Model.Route.Point;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.LocationSingleton;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.Utils.AppUtils;

/**
 * Inherits `context` from BaseLogic and uses it for string resources, toasts and GallevoLogic.
 */
public class OrdersLogic extends BaseLogic {

    private static final String TAG = "APP_OrderLogic";

    /**
     * Listeners are null until their setter is called; most callback sites check for null first.
     */
    private IOrdersImplementation iOrdersImplementation;
    private IOrdersLogic iOrdersLogic;
    private IUpdateOrderLogic iUpdateOrderLogic;

    public OrdersLogic(Context context) {
        super(context);
    }

    /**
     * The status checks are separate ifs, not else-ifs, so one order can trigger several
     * callbacks. For example, status 5 with call_out and no_show true and keep_waiting false calls
     * onOrderIN_ROUTEAndNoCallOut's sibling onOrderIN_ROUTEAndCallOut and then
     * onOrderIN_ROUTEAndNoShowAndNoKeepWaiting. The message is set to call_out_request and then
     * back to request_success, so the last assignment decides the toast text.
     */
    public void updateStatusOrderLogic(Order order) {
        Log.w("APP_Order_Status_Update", order.getId() + "" + " " + order.getStatus());

        // Posted first for every update, whatever the status.
        EventBus.getDefault().post("delete_next_point");

        if(iUpdateOrderLogic!=null){
            // Called before any status-specific callback; onOrderUpdateCompleteSuccess is called
            // only after the order is stored.
            iUpdateOrderLogic.onOrderUpdateCompleteSuccessStart(order);
        }

        String message = context.getResources().getString(R.string.request_success);
        // Status 0 removes the order from the singleton; the guard further down keeps it from
        // being stored again.
        if (order.getStatus() == 0) {
            OrdersSingleton.getInstance().removeOrder(order);
            if(iUpdateOrderLogic!=null){
                iUpdateOrderLogic.onOrderUNASSIGNED(order);
            }
            EventBus.getDefault().post("update_event");
        }

        // With segments on, only orders without a fake status reach onOrderASSIGNED; status 3
        // orders with a fake status go to the fake-status block instead.
        if (order.getStatus() == 3 && order.getFake_status() == null && SharedPreferencesManager.getInstance().getWithSegments()) {
            if(iUpdateOrderLogic!=null){
                iUpdateOrderLogic.onOrderASSIGNED(order);
            }
            EventBus.getDefault().post("update_event");
        }

        // This check ignores the fake status, so with segments off a status 3 order that has a
        // fake status also runs the fake-status block below.
        if (order.getStatus() == 3 && !SharedPreferencesManager.getInstance().getWithSegments()) {
            if(iUpdateOrderLogic!=null){
                iUpdateOrderLogic.onOrderASSIGNEDAndWithOutSegments(order);
            }
        }

        // Runs after the previous check, so a no-show order with segments off gets both the
        // WithOutSegments and the NoSHow callbacks.
        if(order.getStatus() == 3 && !SharedPreferencesManager.getInstance().getWithSegments() && order.isNo_show()){
            if(iUpdateOrderLogic!=null){
                iUpdateOrderLogic.onOrderASSIGNEDAndWithOutSegmentsAndNoSHow(order);
            }
        }

        // Only fake status 5 is acted on here; any other fake value on a status 3 order falls
        // through with no extra callback.
        if (order.getStatus() == 3 && order.getFake_status()!=null) {
            if (order.getFake_status()==5 && !order.isNo_show() && !order.isCall_out()) {
                if(iUpdateOrderLogic!=null){
                    iUpdateOrderLogic.onOrderFakeIN_ROUTEAndNoCallOut(order);
                }
                EventBus.getDefault().post("update_event");
            }
            if(order.getFake_status()==5 && order.isCall_out()){
                if(iUpdateOrderLogic!=null){
                    iUpdateOrderLogic.onOrderFakeIN_ROUTEAndCallOut(order);
                }
                // Setting this flag stops checkPickUp from posting a pick_up event for this order.
                // It also makes checkSecondCircle skip posting the order id for statuses 3 and 5.
                order.setDialogShowPickUp(true);
                message = context.getResources().getString(R.string.call_out_request);
            }
            if (order.getFake_status()==5 && order.isNo_show() && !order.isKeep_waiting()) {
                if(iUpdateOrderLogic!=null){
                    iUpdateOrderLogic.onOrderFakeIN_ROUTEAndNoShowAndNoKeepWaiting(order);
                }
                order.setDialogShowPickUp(true);
                message = context.getResources().getString(R.string.request_success);
            }
        }

        // The three status 5 checks work on flags the same way the fake-status 5 checks above do.
        if (order.getStatus() == 5 && !order.isCall_out()) {
            if(iUpdateOrderLogic!=null){
                iUpdateOrderLogic.onOrderIN_ROUTEAndNoCallOut(order);
            }
        }
        if (order.getStatus() == 5 && order.isCall_out()) {
            if(iUpdateOrderLogic!=null){
                iUpdateOrderLogic.onOrderIN_ROUTEAndCallOut(order);
            }
            order.setDialogShowPickUp(true);
            message = context.getResources().getString(R.string.call_out_request);
        }
        if (order.getStatus() == 5 && order.isNo_show() && !order.isKeep_waiting()) {
            if(iUpdateOrderLogic!=null){
                iUpdateOrderLogic.onOrderIN_ROUTEAndNoShowAndNoKeepWaiting(order);
            }
            order.setDialogShowPickUp(true);
            message = context.getResources().getString(R.string.request_success);
        }
        // Status 6 sets the pick-up flag, so pick-up checks stay quiet once the order is in the
        // drop-off phase.
        if (order.getStatus() == 6) {
            if(iUpdateOrderLogic!=null){
                iUpdateOrderLogic.onOrderLOADED(order);
            }
            order.setDialogShowPickUp(true);
        }
        if (order.getStatus() == 10) {
            if(iUpdateOrderLogic!=null){
                iUpdateOrderLogic.onOrderCOMPELETE(order);
            }
        }
        if (order.getStatus() == 9) {
            if(iUpdateOrderLogic!=null){
                iUpdateOrderLogic.onOrderNO_SHOW(order);
            }
        }


        // Stores every other status, replacing the singleton's copy with this order.
        if (order.getStatus() != 0) OrdersSingleton.getInstance().setOrder(order);

        if(iUpdateOrderLogic!=null){
            iUpdateOrderLogic.onOrderUpdateCompleteSuccess(order);
        }

        // Overrides any message chosen above whenever an attendant is needed.
        if (order.isNeed_attendant())
            message = "Order #" + order.getId() + " requires attendant. Attendant needed to load client!";

        GallevoLogic.getInstance().logicPeriod(context,order);

        EventBus.getDefault().post("update_processes");
        // The toast comes last, after the listeners and other subscribers have been notified.
        AppUtils.showToast(context, message, Toast.LENGTH_LONG);
    }


    /**
     * Changes only the status and the stored order; no callbacks, events or toast.
     */
    public void updateStatusOrderOffline(int status, Order order) {
        order.setStatus(status);
        OrdersSingleton.getInstance().setOrder(order);
    }

    public void setOnOrderLogicListener(IOrdersLogic iOrdersLogic) {
        this.iOrdersLogic =  iOrdersLogic;
    }

    public void setOnUpdateOrderLogicListener(IUpdateOrderLogic iUpdateOrderLogic) {
        this.iUpdateOrderLogic =  iUpdateOrderLogic;
    }

    public void setOnOrdersImplementationListener(IOrdersImplementation iOrdersImplementation) {
        this.iOrdersImplementation = iOrdersImplementation;
    }

    /**
     * The implementation listener always gets the list, even when it is empty, followed by
     * onNavigationReady and onCheckTrainingVideo in that order. The orders list must be non-null
     * because isEmpty is called on it. For a non-empty list, getOnScheduleOrders receives the
     * singleton's getActiveOrders rather than the passed list.
     */
    public void onResponseActiveOrdersSuccess(final List<Order> orders) {

        if (iOrdersImplementation!=null) {
            iOrdersImplementation.onActiveOrdersImplementation(orders);
            iOrdersImplementation.onNavigationReady();
            iOrdersImplementation.onCheckTrainingVideo();
        }

        if (!orders.isEmpty()){
            if (iOrdersLogic!=null) {
                iOrdersLogic.getOnScheduleOrders(OrdersSingleton.getInstance().getActiveOrders());
                iOrdersLogic.onGetActiveOrders(orders);
            }
        } else {
            if (iOrdersLogic!=null) {
                iOrdersLogic.onNoOrders();
            }
        }

    }

    /**
     * Keeps active orders with status 1 or 2 that have neither multiload nor run_leg. The filter
     * runs on the computation scheduler, and each match is delivered separately to
     * onSearchNewOrder on the main thread. This call does not null-check iOrdersLogic, so the
     * listener should be set first. Errors are printed.
     */
    public void searchNewOrder(){
        Observable.fromIterable(OrdersSingleton.getInstance().getAllActiveOrders())
                .observeOn(Schedulers.computation())
                .filter(order -> (order.getStatus() == 1 || order.getStatus() == 2) && order.getMultiload()==null && order.getRun_leg()==null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(order -> iOrdersLogic.onSearchNewOrder(order), Throwable::printStackTrace);
    }

    /**
     * Does nothing for a null order or for statuses other than 3, 5 and 6. No-show orders in
     * status 3 or 5 are skipped.
     */
    public static void orderLogicForIndependent(Location location,Order order) {

        if (order!=null) {
            // 3 and 5: heading to pick-up, 6: loaded and heading to drop-off
            if ((order.getStatus() == 3 || order.getStatus() == 5) && !order.isNo_show()) {
                Log.w(TAG, "Status_Order IN ROUTE");
                // The dialog flag is read before checkPickUp can set it. On the update that first
                // enters the pick-up circle, checkSecondCircle therefore still sees false.
                checkSecondCircle(order.getPick_up_point(),location, order,order.isDialogShowPickUp());
                checkPickUp(order.getPick_up_point(),location, order);

            }
            if (order.getStatus() == 6) {
                Log.w(TAG, "Status_Order LOADED");
                checkSecondCircle(order.getDrop_off_point(),location, order,order.isDialogShowDropOff());
                checkDropOff(order.getDrop_off_point(),location, order);
            }
        }
    }

    /**
     * The modified pick-up point replaces the given point only when the details, their address and
     * their point are all non-null. The event fires once, because the dialog flag is set. It is
     * held back while keep_waiting is true. Any exception, such as a null point, is caught and
     * printed, and no event is posted.
     */
    public static void checkPickUp(Point pick_up_point,Location location,Order order){
        try {
            if (order.getModified_pick_up_address_details() != null && order.getModified_pick_up_address_details().getAddress() != null && order.getModified_pick_up_address_details().getAddress_point() != null)
                pick_up_point = order.getModified_pick_up_address_details().getAddress_point();

            if (AppHelper.isInLocation(pick_up_point.getLat(), pick_up_point.getLng(),
                    location.getLatitude(), location.getLongitude(),
                    AppSettings.getInstance().getPU_DIAMETER()) && !order.isDialogShowPickUp() && !order.isKeep_waiting()) {
                // Subscribers receive the order itself, tagged with "pick_up" so they can tell it
                // from a drop-off post.
                order.setWebSocketMessage("pick_up");
                order.setDialogShowPickUp(true);

                Log.w(TAG, "PICK UP");

                EventBus.getDefault().post(order);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Works like checkPickUp, using the drop-off details and DO_DIAMETER. There is no keep_waiting
     * condition, and the drop-off dialog flag is the one-shot guard.
     */
    public static void checkDropOff(Point drop_of_point,Location location, Order order) {
        try {
            if (order.getModified_drop_off_address_details() != null && order.getModified_drop_off_address_details().getAddress() != null && order.getModified_drop_off_address_details().getAddress_point() != null)
                drop_of_point = order.getModified_drop_off_address_details().getAddress_point();

            if (AppHelper.isInLocation(drop_of_point.getLat(), drop_of_point.getLng(),
                    location.getLatitude(), location.getLongitude(),
                    AppSettings.getInstance().getDO_DIAMETER()) && !order.isDialogShowDropOff()) {
                order.setWebSocketMessage("drop_off");
                order.setDialogShowDropOff(true);

                Log.w(TAG, "DROP OFF");
                EventBus.getDefault().post(order);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the modified pick-up point for any status other than 6 and the modified drop-off
     * point for status 6, each only when fully non-null. Inside the second circle it posts a
     * VehicleInRoute and returns. The order id is also posted when no popup has been shown.
     * Outside the circle, the id can still be posted when the load-complete time window applies.
     */
    public static void checkSecondCircle(Point locationPoint, Location currentLocation, Order order, boolean isPopUp) {
        try {
            Point point = locationPoint;

            if (order.getStatus() != 6){
                if (order.getModified_pick_up_address_details() != null && order.getModified_pick_up_address_details().getAddress() != null && order.getModified_pick_up_address_details().getAddress_point() != null)

                    point = order.getModified_pick_up_address_details().getAddress_point();
            }


            if (order.getStatus() == 6){
                if (order.getModified_drop_off_address_details() != null && order.getModified_drop_off_address_details().getAddress() != null && order.getModified_drop_off_address_details().getAddress_point() != null)
                    point = order.getModified_drop_off_address_details().getAddress_point();
            }

            if (isSecondCircle(order,point,currentLocation)) {
                Log.w(TAG, "in Second Circle");
                EventBus.getDefault().post(new VehicleInRoute(
                        order
                ));
                if (!isPopUp) {
                    Log.w(TAG, "in Second Circle pulsator");
                    // The order id is posted as a bare value, unlike the VehicleInRoute wrapper
                    // above.
                    EventBus.getDefault().post(order.getId());
                }
                return;
            }

            // checkLoadCompleteOutsideRadius is evaluated first. Its TIME_OVER event can therefore
            // be posted on every call outside the circle, even when isPopUp is true or a fake
            // status is set.
            if (checkLoadCompleteOutsideRadius() && !isPopUp && order.getFake_status()==null) {
                EventBus.getDefault().post(order.getId());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null point falls back to the pick-up point for statuses 0 to 5 and 7, and to the drop-off
     * point otherwise. A null location is replaced with LocationSingleton's last coordinates. The
     * radius stays 0 unless the status is 3, 5 or 6, so a status 7 order is tested against a zero
     * radius.
     */
    public static boolean isSecondCircle(Order order,Point point,Location location) {

        if (point == null) {
            if (order.getStatus() == 0 || order.getStatus() == 7 ||
                    order.getStatus() == 1 || order.getStatus() == 2 ||
                    order.getStatus() == 3 || order.getStatus() == 4 ||
                    order.getStatus() == 5)
                point = order.getPick_up_point();
            else point = order.getDrop_off_point();
        }

        if (location == null) {
            location = new Location("");
            location.setLatitude(LocationSingleton.getInstance().getLastCoordinates().latitude);
            location.setLongitude(LocationSingleton.getInstance().getLastCoordinates().longitude);
        }


        double radius = 0;
        if (order.getStatus() == 3 || order.getStatus() == 5)
            radius = AppSettings.getInstance().getSECOND_PU_DIAMETER();
        if (order.getStatus() == 6)
            radius = AppSettings.getInstance().getSECOND_DO_DIAMETER();


        return AppHelper.isInLocation(point.getLat(), point.getLng(),
                location.getLatitude(), location.getLongitude(), radius);

    }

    /**
     * Returns true only when the load_complete_outside_radius flag is on, both bounds are set, and
     * the current time falls strictly inside the window. Null bounds or a parse error return
     * false, and a parse error is caught and printed.
     */
    public static boolean checkLoadCompleteOutsideRadius() {
        try {
            if (AppSettings.getInstance().getLoad_complete_outside_radius_time_from() != null &&
                    AppSettings.getInstance().getLoad_complete_outside_radius_time_to() != null) {


                // getDetailTime is indexed as [hour, minute] for the "HH:mm" text.
                int[] time = AppHelper.getDetailTime(AppSettings.getInstance().getLoad_complete_outside_radius_time_from(), "HH:mm");

                // Only the hour and minute are set. The date, seconds and milliseconds come from
                // the current time, so both bounds fall on today.
                Calendar startTime = Calendar.getInstance();
                startTime.set(Calendar.HOUR_OF_DAY, time[0]);
                startTime.set(Calendar.MINUTE, time[1]);

                time = AppHelper.getDetailTime(AppSettings.getInstance().getLoad_complete_outside_radius_time_to(), "HH:mm");
                Calendar endTime = Calendar.getInstance();
                endTime.set(Calendar.HOUR_OF_DAY, time[0]);
                endTime.set(Calendar.MINUTE, time[1]);

                // When the window's start is later than its end, as with 22:00 to 06:00, the
                // window crosses midnight. Before today's end the start is moved back a day;
                // otherwise the end is moved to the next day.
                if (startTime.getTime().after(endTime.getTime())) {
                    // Example: at 23:30 with a 22:00 to 06:00 window, the current time is after
                    // today's 06:00, so the end becomes tomorrow 06:00 and 23:30 falls inside. At
                    // 05:00 the current time is before today's 06:00, so the start becomes
                    // yesterday 22:00.
                    if (Calendar.getInstance().before(endTime)) {
                        startTime.add(Calendar.DAY_OF_YEAR, -1);
                    } else {
                        endTime.add(Calendar.DAY_OF_YEAR, 1);
                    }
                }

                Calendar calendarCurrent = Calendar.getInstance();
                Date currentTime = calendarCurrent.getTime();

                Log.w(TAG, startTime.getTime() + "\n" + endTime.getTime() + "\n" + calendarCurrent.getTime());

                // With the flag on and the current time outside the window, TIME_OVER is posted on
                // every call, not only on the first one after the window ends.
                if (AppSettings.getInstance().isLoad_complete_outside_radius() && !(currentTime.after(startTime.getTime()) && currentTime.before(endTime.getTime()))) {
                    EventBus.getDefault().post("LOAD_COMPLETE_OUTSIDE_RADIUS_TIME_OVER");
                }

                // Both bounds are exclusive, so a current time equal to a bound counts as outside.
                if (AppSettings.getInstance().isLoad_complete_outside_radius() && currentTime.after(startTime.getTime()) && currentTime.before(endTime.getTime())) {
                    Log.w(TAG, "is between");
                    return true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The three conditions are checked separately, so one order can be reported more than once.
     * For example, a status 5 order with fake status 5 and keep waiting on, with segments on,
     * calls onKeepWaitingOrder twice. A keep_waiting_left of zero still qualifies.
     */
    public void searchOrdersIfKeepWaiting() {
        for (int i = 0; i < OrdersSingleton.getInstance().getAllActiveOrders().size(); i++) {
            if (OrdersSingleton.getInstance().getAllActiveOrders().get(i).getStatus() == 5 &&
                    SharedPreferencesManager.getInstance().getWithSegments() &&
                    OrdersSingleton.getInstance().getAllActiveOrders().get(i).isKeep_waiting() &&
                    OrdersSingleton.getInstance().getAllActiveOrders().get(i).getKeep_waiting_left() >= 0) {
                if (iOrdersLogic != null) {
                    iOrdersLogic.onKeepWaitingOrder(OrdersSingleton.getInstance().getAllActiveOrders().get(i));
                }
            }
            if (OrdersSingleton.getInstance().getAllActiveOrders().get(i).getStatus() == 3
                    && !SharedPreferencesManager.getInstance().getWithSegments() &&
                    OrdersSingleton.getInstance().getAllActiveOrders().get(i).isKeep_waiting() &&
                    OrdersSingleton.getInstance().getAllActiveOrders().get(i).getKeep_waiting_left() >= 0) {
                if (iOrdersLogic != null) {
                    iOrdersLogic.onKeepWaitingOrder(OrdersSingleton.getInstance().getAllActiveOrders().get(i));
                }
            }

            if (OrdersSingleton.getInstance().getAllActiveOrders().get(i).getFake_status()!=null
                    && OrdersSingleton.getInstance().getAllActiveOrders().get(i).getFake_status()==5
                    && OrdersSingleton.getInstance().getAllActiveOrders().get(i).isKeep_waiting() &&
                    OrdersSingleton.getInstance().getAllActiveOrders().get(i).getKeep_waiting_left() >= 0) {
                if (iOrdersLogic != null) {
                    iOrdersLogic.onKeepWaitingOrder(OrdersSingleton.getInstance().getAllActiveOrders().get(i));
                }
            }
        }
    }

    /**
     * Each active order with status 6 is passed separately to findOrderForPayment.
     */
    public void searchNotPaidOrders() {
        for (int i = 0; i < OrdersSingleton.getInstance().getAllActiveOrders().size(); i++) {
            if (OrdersSingleton.getInstance().getAllActiveOrders().get(i).getStatus() == 6) {
                if (iOrdersLogic != null) {
                    iOrdersLogic.findOrderForPayment(OrdersSingleton.getInstance().getAllActiveOrders().get(i));
                }
            }
        }
    }

    /**
     * For an update with status 5, collects active orders with the same pick-up address that have
     * status 5 and no fake status, or fake status 5. For status 6 it does the same on the drop-off
     * address with status 6 or fake status 6. Any other status returns an empty list. The updated
     * order is included if the singleton holds it.
     */
    public static List<Order> getOrdersOneAddress(Order orderUpdate){
        List<Order> orders = new ArrayList<>();

        for (int i=0;i<OrdersSingleton.getInstance().getAllActiveOrders().size();i++){

            // Addresses are compared with equals on the active order's value, so that value must
            // be non-null.
            if (orderUpdate.getStatus() == 5 &&OrdersSingleton.getInstance().getAllActiveOrders().get(i).getPick_up_address().equals(orderUpdate.getPick_up_address())){

                if (OrdersSingleton.getInstance().getAllActiveOrders().get(i).getStatus() == 5 && OrdersSingleton.getInstance().getAllActiveOrders().get(i).getFake_status()==null){
                    orders.add(OrdersSingleton.getInstance().getAllActiveOrders().get(i));
                }
                // This branch is reached only when the fake status is non-null, and the check
                // above requires a null one. An order is therefore added at most once in this
                // block.
                if (OrdersSingleton.getInstance().getAllActiveOrders().get(i).getFake_status()!=null
                        && OrdersSingleton.getInstance().getAllActiveOrders().get(i).getFake_status()==5){
                    orders.add(OrdersSingleton.getInstance().getAllActiveOrders().get(i));
                }
            }

            if (orderUpdate.getStatus() == 6 &&OrdersSingleton.getInstance().getAllActiveOrders().get(i).getDrop_off_address().equals(orderUpdate.getDrop_off_address())){

                if (OrdersSingleton.getInstance().getAllActiveOrders().get(i).getStatus() == 6 && OrdersSingleton.getInstance().getAllActiveOrders().get(i).getFake_status()==null){
                    orders.add(OrdersSingleton.getInstance().getAllActiveOrders().get(i));
                }
                if (OrdersSingleton.getInstance().getAllActiveOrders().get(i).getFake_status()!=null
                        && OrdersSingleton.getInstance().getAllActiveOrders().get(i).getFake_status()==6){
                    orders.add(OrdersSingleton.getInstance().getAllActiveOrders().get(i));
                }
            }

        }

        return orders;
    }

}
