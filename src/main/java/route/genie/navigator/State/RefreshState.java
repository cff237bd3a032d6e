package route.genie.navigator.State;

/**
 * The state, which is used to refresh the orders.
 */
public class RefreshState<T> extends State {

    protected T data;

    /**
     * Leaves data null, so getData returns null.
     */
    public RefreshState() {
    }

    public RefreshState(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
