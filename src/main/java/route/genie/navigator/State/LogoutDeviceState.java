package route.genie.navigator.State;

/**
 * The state, which is used to logout the user from the device.
 */
public class LogoutDeviceState<T> extends State {

    protected T data;

    /**
     * Keeps the given reference; null stays null.
     */
    public LogoutDeviceState(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
