package route.genie.navigator.State;

/**
 * The state, which is used to show an error message to the user.
 */
public class ErrorState<T> extends State {

    protected String error_message;

    /**
     * Stores the message as given, null included.
     */
    public ErrorState(String error_message) {
        this.error_message = error_message;
    }

    public String getError_message() {
        return error_message;
    }
}
