package route.genie.navigator.Model.Order;

/**
 * EventBus event: the vehicle has come close to the point of this order.
 */
public class VehicleInRoute {

    /**
     * Held as passed, not copied, so later edits to the order show here.
     */
    protected Order order;

    public VehicleInRoute(Order order) {
        this.order = order;
    }

    public Order getOrder() {
        return order;
    }
}
