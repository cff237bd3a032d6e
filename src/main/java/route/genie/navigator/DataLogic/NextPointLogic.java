/*
 * Works out which order a server NextPoint refers to and dispatches the point to the
 * INextPointLogic listener as a driver state: waiting for instructions, navigating, in route, in
 * route with a multi-load, or heading to the depot. The lookup runs on the computation scheduler
 * and the dispatch runs on the main thread. Order ids are parsed from the last point stored in
 * NextPointSingleton, not from the point passed in, so that point must be stored before
 * setNextPoint is called. clear disposes the pending lookup.
 */
package route.genie.navigator.DataLogic;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import route.genie.navigator.DataLogic.Interface.INextPointLogic;
import route.genie.navigator.Model.NextPoint.NextPoint;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Singleton.NextPointSingleton;
import route.genie.navigator.Singleton.OrdersSingleton;

public class NextPointLogic {

    private static final String TAG = "APP_NextPoint_logic";
    private INextPointLogic iNextPointLogic;
    /**
     * Holds only the latest subscription; each setNextPoint overwrites it, so clear cancels only
     * the most recent one.
     */
    private Disposable disposable;

    public void onSetNextPointLogicListener(INextPointLogic iNextPointLogic) {
        this.iNextPointLogic = iNextPointLogic;
    }

    public void clear() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void setNextPoint(final NextPoint nextPoint) {

        Log.w(TAG, "START");
        disposable = Observable.just(nextPoint)
                .observeOn(Schedulers.computation())
                .filter(nextPoint1 -> getOrderWithNextPoint(nextPoint1) != null)
                .map(this::getOrderWithNextPoint)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(order -> {
                    if (iNextPointLogic != null) {
                        getNextPointAct(nextPoint, order);

                    }

                }, Throwable::printStackTrace);
    }

    /**
     * Later checks overwrite earlier ones, so wait_orders beats way_orders, which beats
     * progress_orders. Example: progress "12" and wait "15" look up order 15. Null checks use the
     * given point, but ids are parsed from NextPointSingleton's last point, and a non-numeric id
     * throws NumberFormatException. Depot kinds (0 or 1 with next_to_depot, or 7) get an empty
     * Order so they pass the filter.
     */
    public Order getOrderWithNextPoint(NextPoint nextPoint) {

        Order order = nextPoint.getProgress_orders() != null
                ? OrdersSingleton.getInstance().findOrderById(Integer.parseInt(NextPointSingleton.getInstance().getLastNextPoint().getProgress_orders()))
                : null;


        if (nextPoint.getWay_orders() != null)
            order = OrdersSingleton.getInstance().findOrderById(Integer.parseInt(NextPointSingleton.getInstance().getLastNextPoint().getWay_orders()));
        if (nextPoint.getWait_orders() != null)
            order = OrdersSingleton.getInstance().findOrderById(Integer.parseInt(NextPointSingleton.getInstance().getLastNextPoint().getWait_orders()));
        if (((nextPoint.getKind() == 1 || nextPoint.getKind() == 0) && nextPoint.isNext_to_depot()) || (nextPoint.getKind() == 7))
            order = new Order();

        return order;
    }


    /**
     * Each condition is tested on its own, not as else-if, so one point can fire several
     * callbacks. Example: kind 1, next_to_depot true, no end_after and no wait_orders calls
     * onWaitInstructionsFromServer and then onPreToDepot.
     */
    private void getNextPointAct(NextPoint data, Order order) {


        if (data.getKind() == 0 && !data.isNext_to_depot()) {
            // NextPoint is default, still in depo, offline => on shift
            iNextPointLogic.onWaitInstructionsFromServer(data, order);

        }
        if (data.getKind() == 1 && data.getEnd_after() == null && data.getWait_orders() == null) {
            // NextPoint is default, still in depo, online and no work
            iNextPointLogic.onWaitInstructionsFromServer(data, order);
        }
        if (data.getKind() == 1 && data.getEnd_after() != null && data.getWait_orders() == null) {
            // NextPoint is default, still in depo, online and no work
            iNextPointLogic.onWaitInstructionsFromServer(data, order);
        }
        if (data.getKind() == 3 || data.getKind() == 4 || data.getKind() == 5) {
            // NextPoint is start routing navigator
            iNextPointLogic.onStartNavigator(data, order);

        }
        // No multi load
        if (data.getKind() == 1 && data.getEnd_after() == null
                && data.getWait_orders() != null && !data.isIs_multiload()) {

            // A missing end_after is passed as 0; otherwise it is parsed as an int, e.g. "120"
            // becomes 120.
            iNextPointLogic.onInRoute(data, 0, order);
        }
        if (data.getKind() == 1 && data.getEnd_after() != null
                && data.getWait_orders() != null && !data.isIs_multiload()) {

            iNextPointLogic.onInRoute(data, Integer.parseInt(data.getEnd_after()), order);
        }
        if (data.getKind() == 6 && data.getEnd_after() != null
                && data.getWait_orders() != null && !data.isIs_multiload()) {
            // NextPoint is assign

            iNextPointLogic.onInRoute(data, Integer.parseInt(data.getEnd_after()), order);

        }
        if (data.getKind() == 6 && data.getEnd_after() == null
                && data.getWait_orders() != null && !data.isIs_multiload()) {

            iNextPointLogic.onInRoute(data, 0, order);

        }
        // work to depo
        if ((data.getKind() == 1 || data.getKind() == 0) && data.isNext_to_depot()) {
            // Seconds are turned into milliseconds, e.g. 90 becomes 90000.
            iNextPointLogic.onPreToDepot(data, data.getCurrent_time_seconds() * 1000L);
        }
        if (data.getKind() == 7) {
            iNextPointLogic.onToDepot(data);
        }
        // Multi load
        if (data.getKind() == 1 && data.getEnd_after() == null
                && data.getWait_orders() != null
                && data.isIs_multiload()) {

            // The multi-load branches mirror the single-order in-route ones, with the same
            // end_after rule.
            iNextPointLogic.onMultiInRoute(data, 0, order);
        }
        if (data.getKind() == 1 && data.getEnd_after() != null
                && data.getWait_orders() != null
                &&  data.isIs_multiload()) {

            iNextPointLogic.onMultiInRoute(data, Integer.parseInt(data.getEnd_after()), order);
        }
        if (data.getKind() == 6 && data.getEnd_after() != null
                && data.getWait_orders() != null
                && data.isIs_multiload()) {
            // NextPoint is assign

            iNextPointLogic.onMultiInRoute(data, Integer.parseInt(data.getEnd_after()), order);

        }
        if (data.getKind() == 6 && data.getEnd_after() == null
                && data.getWait_orders() != null
                && data.isIs_multiload()) {

            iNextPointLogic.onMultiInRoute(data, 0, order);

        }

    }


}
