/*
 * Builds a query map with a single key, holding the other order IDs of the last next point's
 * multi-load joined by commas. The order passed in is skipped, and when no other ID remains the
 * map is returned empty.
 */
package route.genie.navigator.Converters;

import java.util.HashMap;
import java.util.Map;

import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Singleton.NextPointSingleton;

public class LoadCompleteAllQueryConverter {

    public Map<String, String> getQuery(Order order, String query) {
        StringBuilder multiLoad = new StringBuilder();
        for (Integer i : NextPointSingleton.getInstance().getLastNextPoint().getMultiload_orders()) {
            if (order.getId() != i) {
                multiLoad.append(i);
                multiLoad.append(",");
            }
        }

        Map<String, String> mapMultiLoad = new HashMap<>();

        // Example: IDs [5, 7, 9] with order 7 build "5,9,". The trailing comma is then dropped,
        // giving {query: "5,9"}; an empty builder skips this step and leaves the map empty.
        if (!multiLoad.toString().isEmpty()) {
            multiLoad.deleteCharAt(multiLoad.length() - 1);
            mapMultiLoad.put(query, multiLoad.toString());
        }
        return mapMultiLoad;
    }
}
