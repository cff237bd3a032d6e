package route.genie.navigator.State;

import java.util.List;

/**
 * The state, which carries an updated order or the list of active orders.
 */
public class OrderState<T> extends State {

    protected T data;

    /**
     * Leaves data null, so both getters return null.
     */
    public OrderState() {
    }

    public OrderState(T data) {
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
