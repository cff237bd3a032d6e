/*
 * Contract for objects that report, through their overloads, when the device reaches a target,
 * plus cleanup.
 */
package route.genie.navigator.DeviceInRadiusFactory;

import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Visit.Visit;

public interface DeviceInRadius {

    public void inRadius();

    public void inRadius(Order order);

    public void inRadius(Visit visit);

    public void dispose();

}
