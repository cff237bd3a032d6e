package route.genie.navigator.State;

/**
 * The state, which carries the order whose signature was sent before completing it.
 */
public class SignatureLoadedForCompleteOrder<T> extends State {

    protected T data;

    /**
     * Keeps the given reference; null stays null.
     */
    public SignatureLoadedForCompleteOrder(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
