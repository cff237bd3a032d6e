package route.genie.navigator.Status;

/**
 * The status of an order that was cancelled; carries the server's reply.
 */
public class CancelStatus<T> extends Status {

    protected T data;

    /**
     * Keeps the given reply reference; null stays null.
     */
    public CancelStatus(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
