package route.genie.navigator.State;

/**
 * The state, which carries the visit whose status changed.
 */
public class UpdateStatusVisitState<T> extends State {

    protected T data;

    /**
     * Keeps the given reference; null stays null.
     */
    public UpdateStatusVisitState(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
