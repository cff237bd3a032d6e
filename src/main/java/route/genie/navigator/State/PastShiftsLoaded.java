package route.genie.navigator.State;

/**
 * The state, which carries the loaded past shifts.
 */
public class PastShiftsLoaded<T> extends State {

    protected T data;

    /**
     * Keeps the given reference; null stays null.
     */
    public PastShiftsLoaded(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
