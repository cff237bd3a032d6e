package route.genie.navigator.State;

/**
 * The state, which carries the loaded future shifts.
 */
public class FutureShiftsLoaded<T> extends State {

    protected T data;

    /**
     * Keeps the given reference; null stays null.
     */
    public FutureShiftsLoaded(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
