package route.genie.navigator.State;

/**
 * The state, which is used to logout the user from the shift only.
 */
public class LogoutFromShiftState<T> extends State {

    protected T data;

    /**
     * Keeps the given reference; null stays null.
     */
    public LogoutFromShiftState(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
