package route.genie.navigator.Status;

/**
 * The status of an order the driver is on the way to.
 */
public class InRouteStatus<T> extends Status {

    protected T data;

    /**
     * Keeps the given reference; null stays null.
     */
    public InRouteStatus(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
