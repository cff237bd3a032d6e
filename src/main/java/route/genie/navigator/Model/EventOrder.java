/*
 * Holder that pairs an int event code with whatever data that event carries: an Order, a time
 * value, a NextPoint, a RouteResponse, a MultiLoad or a RunLeg. Nothing here ties a code to a
 * field, so receivers decide which fields to read, and the rest stay null.
 */
package route.genie.navigator.Model;

import route.genie.navigator.Model.MultiLoad.MultiLoad;
import route.genie.navigator.Model.NextPoint.NextPoint;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Order.RunLeg;
import route.genie.navigator.Model.Route.RouteResponse;

public class EventOrder {

    protected int event;

    protected Order order;

    /**
     * Stays 0 when the no-argument constructor is used.
     */
    protected long time_to_order = 0;

    protected NextPoint nextPoint;

    protected RouteResponse routeResponse;

    protected MultiLoad multiLoad;

    protected RunLeg runLeg;


    public EventOrder() {
    }

    /**
     * Takes time_to_order as an int and widens it to the long field, so values beyond the int
     * range must go through setTime_to_order instead.
     */
    public EventOrder(int event, int time_to_order) {
        this.event = event;
        this.time_to_order = time_to_order;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public long getTime_to_order() {
        return time_to_order;
    }

    public void setTime_to_order(long time_to_order) {
        this.time_to_order = time_to_order;
    }

    public NextPoint getNextPoint() {
        return nextPoint;
    }

    public void setNextPoint(NextPoint nextPoint) {
        this.nextPoint = nextPoint;
    }

    public RouteResponse getRouteResponse() {
        return routeResponse;
    }

    public void setRouteResponse(RouteResponse routeResponse) {
        this.routeResponse = routeResponse;
    }

    public MultiLoad getMultiLoad() {
        return multiLoad;
    }

    public void setMultiLoad(MultiLoad multiLoad) {
        this.multiLoad = multiLoad;
    }

    public RunLeg getRunLeg() {
        return runLeg;
    }

    public void setRunLeg(RunLeg runLeg) {
        this.runLeg = runLeg;
    }
}
