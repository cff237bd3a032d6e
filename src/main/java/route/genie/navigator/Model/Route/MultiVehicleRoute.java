package route.genie.navigator.Model.Route;

import java.util.ArrayList;
import java.util.List;

/**
 * Consecutive route stops of the same kind at the same address, shown as one row.
 */
public class MultiVehicleRoute {

    /**
     * Not a JSON field. The list is filled in code and starts empty.
     */
    protected List<VehicleRoute> vehicleRouteList = new ArrayList<>();

    public List<VehicleRoute> getVehicleRouteList() {
        return vehicleRouteList;
    }
}
