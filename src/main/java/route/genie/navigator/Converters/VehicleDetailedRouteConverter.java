/*
 * Groups route stops for display and marks multi-load stops. groupVehicleRoutesForAddress scans
 * forward from each stop and gathers the following stops of the same kind into one
 * MultiVehicleRoute. PU and DO stops join when their orders share the pick-up or drop-off address,
 * ignoring case, while DEPOT and HOME stops join without condition. isCheckVehicleRoute keeps a PU
 * or DO stop that is already in an earlier group out of later groups, and getOrder resolves a
 * stop's Order by ID. groupToMultiLoad flags as full cards the stops that share the kind and
 * multiload value of the first PU or DO stop.
 */
package route.genie.navigator.Converters;

import java.util.ArrayList;
import java.util.List;

import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Route.MultiVehicleRoute;
import route.genie.navigator.Model.Route.VehicleRoute;

public class VehicleDetailedRouteConverter {

    /**
     * The scan starts at j = i, so the stop itself is the first candidate. A stop of a different
     * kind ends the scan, but a same-kind stop with a different address is skipped and the scan
     * goes on. Example: [PU1(A), PU2(A), DO1] gives [PU1, PU2] at i = 0; at i = 1, PU2 is already
     * grouped, so that group stays empty and is dropped.
     */
    public List<MultiVehicleRoute> groupVehicleRoutesForAddress(List<VehicleRoute> vehicleRouteList, List<Order> orderList) {
        List<MultiVehicleRoute> multiVehicleRouteList = new ArrayList<>();
        for (int i = 0; i < vehicleRouteList.size(); i++) {
            MultiVehicleRoute multiVehicleRoute = new MultiVehicleRoute();
            Order order = getOrder(orderList, vehicleRouteList.get(i).getOrder());
            for (int j = i; j < vehicleRouteList.size(); j++) {
                Order nextOrder = getOrder(orderList, vehicleRouteList.get(j).getOrder());
                // A PU or DO stop whose order is not found in orderList is never added; if the
                // start stop's order is missing, its whole group stays empty.
                if (vehicleRouteList.get(i).getKind().equals("PU") && vehicleRouteList.get(j).getKind().equals("PU")) {
                    if (order != null && nextOrder != null) {
                        if (order.getPick_up_address().toLowerCase().equals(nextOrder.getPick_up_address().toLowerCase())) {
                            if (!isCheckVehicleRoute(multiVehicleRouteList, vehicleRouteList.get(j))) {
                                multiVehicleRoute.getVehicleRouteList().add(vehicleRouteList.get(j));
                            }
                        }
                    }
                } else if (vehicleRouteList.get(i).getKind().equals("DO") && vehicleRouteList.get(j).getKind().equals("DO")) {
                    if (order != null && nextOrder != null) {
                        if (order.getDrop_off_address().toLowerCase().equals(nextOrder.getDrop_off_address().toLowerCase())) {
                            if (!isCheckVehicleRoute(multiVehicleRouteList, vehicleRouteList.get(j))) {
                                multiVehicleRoute.getVehicleRouteList().add(vehicleRouteList.get(j));
                            }
                        }
                    }
                } else if (vehicleRouteList.get(i).getKind().equals("DEPOT") && vehicleRouteList.get(j).getKind().equals("DEPOT")) {
                    // DEPOT and HOME stops bypass the earlier-group check. A run [DEPOT1, DEPOT2]
                    // therefore gives both [DEPOT1, DEPOT2] and [DEPOT2].
                    multiVehicleRoute.getVehicleRouteList().add(vehicleRouteList.get(j));
                } else if (vehicleRouteList.get(i).getKind().equals("HOME") && vehicleRouteList.get(j).getKind().equals("HOME")) {
                    multiVehicleRoute.getVehicleRouteList().add(vehicleRouteList.get(j));
                } else if (!vehicleRouteList.get(i).getKind().equals(vehicleRouteList.get(j).getKind())) {
                    break;
                }
            }
            if (!multiVehicleRoute.getVehicleRouteList().isEmpty()) {
                multiVehicleRouteList.add(multiVehicleRoute);
            }
        }
        return multiVehicleRouteList;
    }

    /**
     * Returns true when an earlier group already holds a stop of the same kind, PU or DO, with the
     * same order value. Only those two kinds are ever matched.
     */
    private boolean isCheckVehicleRoute(List<MultiVehicleRoute> multiVehicleRouteList, VehicleRoute vehicleRoute) {
        if (multiVehicleRouteList.isEmpty()) {
            return false;
        } else {
            for (int i = 0; i < multiVehicleRouteList.size(); i++) {
                for (int j = 0; j < multiVehicleRouteList.get(i).getVehicleRouteList().size(); j++) {
                    if (multiVehicleRouteList.get(i).getVehicleRouteList().get(j).getKind().equals("PU") &&
                            vehicleRoute.getKind().equals("PU")) {
                        if (multiVehicleRouteList.get(i).getVehicleRouteList().get(j).getOrder() == vehicleRoute.getOrder()) {
                            return true;
                        }
                    }
                    if (multiVehicleRouteList.get(i).getVehicleRouteList().get(j).getKind().equals("DO") &&
                            vehicleRoute.getKind().equals("DO")) {
                        if (multiVehicleRouteList.get(i).getVehicleRouteList().get(j).getOrder() == vehicleRoute.getOrder()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Linear search that skips null entries and returns the first Order whose ID matches, or null
     * when none does.
     */
    private Order getOrder(List<Order> orderList, int id) {
        for (Order order : orderList) {
            if (order != null) {
                if (order.getId() == id) {
                    return order;
                }
            }
        }
        return null;
    }


    /**
     * The list is changed in place and returned as is. Flags are only ever set to true, never
     * cleared.
     */
    public List<VehicleRoute> groupToMultiLoad(List<VehicleRoute> vehicleRouteList) {
        VehicleRoute referenceStop = null;
        for (VehicleRoute vehicleRoute : vehicleRouteList) {
            if (vehicleRoute.getKind().equals("PU") || vehicleRoute.getKind().equals("DO")) {
                referenceStop = vehicleRoute;
                break;
            }
        }

        // With no PU or DO stop the reference stays null and nothing is flagged. The reference
        // stop flags itself whenever its multiload is not null. Example: [DEPOT, PU(m), PU(m),
        // DO(m)] flags both PU stops but not the DO stop, whose kind differs.
        for (VehicleRoute vehicleRoute : vehicleRouteList) {

            if (referenceStop != null) {
                if (referenceStop.getKind().equals(vehicleRoute.getKind())) {
                    if (referenceStop.getMultiload() != null && vehicleRoute.getMultiload() != null) {
                        if (referenceStop.getMultiload().equals(vehicleRoute.getMultiload())) {
                            vehicleRoute.setIs_full_card(true);
                        }
                    }
                }
            }
        }
        return vehicleRouteList;
    }
}
