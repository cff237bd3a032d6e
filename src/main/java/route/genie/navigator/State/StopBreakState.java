package route.genie.navigator.State;

/**
 * The state, which carries the break that ended.
 */
public class StopBreakState<T> extends State {

    protected T data;

    /**
     * Keeps the given reference; null stays null.
     */
    public StopBreakState(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
