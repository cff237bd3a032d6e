package route.genie.navigator.State;

import java.util.List;

/**
 * The state, which carries the loaded data.
 */
public class LoadedState<T> extends State {

    protected T data;

    /**
     * Leaves data null, so getData and getDataList return null.
     */
    public LoadedState() {
    }

    public LoadedState(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /**
     * The data as a list, for states that carry one.
     */
    public List getDataList() {
        // Throws ClassCastException when data is not a List.
        return (List) data;
    }
}
