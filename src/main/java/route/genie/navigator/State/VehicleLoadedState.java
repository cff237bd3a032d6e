package route.genie.navigator.State;

import java.util.List;

/**
 * The state, which carries the route stops of the vehicle.
 */
public class VehicleLoadedState<T> extends State {

    protected T data;

    public VehicleLoadedState(T data) {
        this.data = data;
    }

    /**
     * The data as a list, for states that carry one.
     */
    public List getDataList() {
        // Unchecked cast: throws ClassCastException when data is not a List.
        return (List) data;
    }
}
