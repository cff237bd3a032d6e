package route.genie.navigator.State;

/**
 * The state, which carries the login reply.
 */
public class LoginState<T> extends State {

    protected T data;

    /**
     * Keeps the given reply reference; null stays null.
     */
    public LoginState(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
