package route.genie.navigator.Status;

/**
 * The status of an order whose cancel the server did not approve yet; carries the server's reply.
 */
public class CancelNotApprovedStatus<T> extends Status {

    protected T data;

    /**
     * Keeps the given reply reference; null stays null.
     */
    public CancelNotApprovedStatus(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
