package route.genie.navigator.State;

import java.util.List;

/**
 * The state, which carries the route segments after the driver changed their order.
 */
public class ChangeRouteSegmentsState<T> extends State {

    protected T data;

    public ChangeRouteSegmentsState(T data) {
        this.data = data;
    }

    /**
     * The data as a list, for states that carry one.
     */
    public List getDataList() {
        // Unchecked cast: throws ClassCastException when data is not a List; null data gives null.
        return (List) data;
    }
}
