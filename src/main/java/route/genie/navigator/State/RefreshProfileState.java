package route.genie.navigator.State;

/**
 * The state, which is used to show the refreshed profile.
 */
public class RefreshProfileState<T> extends State {

    protected T data;

    public RefreshProfileState() {
    }

    public RefreshProfileState(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /**
     * Lets a state made without data be filled in later; it changes only this instance.
     */
    public void setData(T data) {
        this.data = data;
    }
}
