/*
 * Holds the latest NextPoint for the whole process in one eagerly created instance, and checks
 * whether an order belongs to its multiload order ids.
 */
package route.genie.navigator.Singleton;

import route.genie.navigator.Model.NextPoint.NextPoint;
import route.genie.navigator.Model.Order.Order;

public class NextPointSingleton {

    // ======================== Single Instance ===========================

    public static NextPointSingleton getInstance() {
        return ourInstance;
    }

    private static final NextPointSingleton ourInstance = new NextPointSingleton();

    private NextPointSingleton() {    }

    // ======================== Functions ===========================

    private NextPoint mNextPointData = new NextPoint();

    public void setLastNextPoint(NextPoint nextPoint) {
        mNextPointData = nextPoint;
    }

    public NextPoint getLastNextPoint() { return mNextPointData; }

    /**
     * Scans the multiload ids in order and returns the first one equal to the order's id, or null
     * when none match.
     */
    public Integer getOrderId(Order order) {
        for (Integer i: mNextPointData.getMultiload_orders())  {
            if (i == order.getId()) {
                return i;
            }
        }
        return null;
    }

    public void clearAll() {
        // After this call, getLastNextPoint returns null until setLastNextPoint is called again.
        mNextPointData = null;
    }
}
