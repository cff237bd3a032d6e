package route.genie.navigator.State;

/**
 * The state, which carries the login reply of a forced login.
 */
public class ForceLoginLoaded<T> extends State {

    protected T data;

    /**
     * Keeps the given reply reference; null stays null.
     */
    public ForceLoginLoaded(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
