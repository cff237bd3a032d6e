package route.genie.navigator.State;

/**
 * The state, which carries the break that started.
 */
public class StartBreakState<T> extends State {

    protected T data;

    /**
     * Keeps the given reference; null stays null.
     */
    public StartBreakState(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
