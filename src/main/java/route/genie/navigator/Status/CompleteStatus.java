package route.genie.navigator.Status;

/**
 * The status of an order that was completed.
 */
public class CompleteStatus<T> extends Status {

    protected T data;

    /**
     * Keeps the given reference; null stays null.
     */
    public CompleteStatus(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
