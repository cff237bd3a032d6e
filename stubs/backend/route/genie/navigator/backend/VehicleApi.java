package route.genie.navigator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in backend (test code): the company API's /api/v1/vehicles/ endpoints, computed from the
 * vehicles in the Store.
 */
final class VehicleApi {

    private final Store store;

    VehicleApi(Router router, Store store) {
        this.store = store;
        router.user("GET", "/api/v1/vehicles/vehicle/", this::vehicles);
        router.user("GET", "/api/v1/vehicles/vehicle/{id}/", this::vehicle);
        router.user("GET", "/api/v1/vehicles/driver_vehicle_lookup/{vehicle_name}/", this::lookup);
    }

    /**
     * IApiRequest.getVehicles: query {search, search_type, limit, offset}; one page of the vehicles
     * whose search_type field (vehicle_id by default) contains the search text, with the links of
     * the next and previous pages.
     */
    private JsonElement vehicles(Router.Call call) {
        String field = call.query.getOrDefault("search_type", "vehicle_id");
        String search = call.query.getOrDefault("search", "").toLowerCase(Locale.US);
        int limit = Integer.parseInt(call.query.getOrDefault("limit", "10"));
        int offset = Integer.parseInt(call.query.getOrDefault("offset", "0"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject vehicle : store.all("vehicles")) {
            if (vehicle.has(field) && vehicle.get(field).getAsString().toLowerCase(Locale.US).contains(search)) {
                found.add(vehicle);
            }
        }
        JsonArray results = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
            results.add(found.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", found.size());
        answer.addProperty("next", offset + limit < found.size() ? page(field, search, limit, offset + limit) : null);
        answer.addProperty("previous", offset > 0 ? page(field, search, limit, Math.max(0, offset - limit)) : null);
        answer.add("results", results);
        return answer;
    }

    /** IApiRequest.vehicleByID: the vehicle of this id. */
    private JsonElement vehicle(Router.Call call) {
        JsonObject vehicle = store.find("vehicles", "id", call.pathInt("id"));
        if (vehicle == null) {
            throw Router.refuse(404, "detail", "Not found.");
        }
        return vehicle;
    }

    /** IApiRequest.vehicleByName: the vehicle of this vehicle ID (its name on the device). */
    private JsonElement lookup(Router.Call call) {
        JsonObject vehicle = store.find("vehicles", "vehicle_id", call.path.get("vehicle_name"));
        if (vehicle == null) {
            throw Router.refuse(404, "detail", "Not found.");
        }
        return vehicle;
    }

    private static String page(String field, String search, int limit, int offset) {
        return "/api/v1/vehicles/vehicle/?search=" + search + "&search_type=" + field + "&limit=" + limit + "&offset=" + offset;
    }
}
