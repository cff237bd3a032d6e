package route.genie.navigator.Status;

/**
 * The status of an order whose passenger is on board.
 */
public class LoadedStatus<T> extends Status {

    /**
     * Set once by the constructor; null is accepted and returned unchanged.
     */
    protected T data;

    public LoadedStatus(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
