/*
 * Checks RouteShuffleConverter.onRouteShuffle, which reorders a mutable list of VehicleRoute stops
 * in place. stop() builds a stop from a kind and an order number, and kinds() flattens the result
 * to kind-plus-order strings such as "PU1" for comparison.
 */
package route.genie.navigator.Converters;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import route.genie.navigator.Model.Route.VehicleRoute;

@RunWith(RobolectricTestRunner.class)
public class RouteShuffleConverterTest {

    private static VehicleRoute stop(String kind, int order) {
        VehicleRoute route = new VehicleRoute();
        route.setKind(kind);
        route.setOrder(order);
        return route;
    }

    private static List<String> kinds(List<VehicleRoute> routes) {
        List<String> kinds = new ArrayList<>();
        for (VehicleRoute route : routes) {
            kinds.add(route.getKind() + route.getOrder());
        }
        return kinds;
    }

    @Test
    public void dropOffDraggedAboveItsPickUpGoesBackBelowIt() {
        // Both values of upToBottom must give the same order: the drop-off moved back below its
        // pick-up, with the depot left last.
        for (boolean upToBottom : new boolean[]{true, false}) {
            List<VehicleRoute> routes = new ArrayList<>(Arrays.asList(stop("DO", 1), stop("PU", 1), stop("DEPOT", 0)));
            new RouteShuffleConverter().onRouteShuffle(routes, upToBottom);
            assertEquals(Arrays.asList("PU1", "DO1", "DEPOT0"), kinds(routes));
        }
    }

    @Test
    public void depotMovesLastAndWaitGoesBeforeItsPickUp() {
        // Starts with the depot first and order 2's drop-off ahead of its pick-up; the expected
        // result puts the depot last, the wait ahead of its pick-up and the pick-up ahead of the
        // drop-off.
        List<VehicleRoute> routes = new ArrayList<>(Arrays.asList(
                stop("DEPOT", 0), stop("WAIT", 2), stop("DO", 2), stop("PU", 2)));
        new RouteShuffleConverter().onRouteShuffle(routes, true);
        assertEquals(Arrays.asList("WAIT2", "PU2", "DO2", "DEPOT0"), kinds(routes));
    }
}
