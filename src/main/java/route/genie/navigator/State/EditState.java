package route.genie.navigator.State;

/**
 * The state, which carries the data that was changed.
 */
public class EditState<T> extends State {

    protected T data;

    /**
     * Keeps the given reference, not a copy; null stays null.
     */
    public EditState(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
