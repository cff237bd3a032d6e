package route.genie.navigator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Stand-in backend (test code): the driver's route on the company API, computed from the orders
 * of the shift in progress (an order's "route" is its shift's id). The route's stops are the
 * pick-up ("PU") and drop-off ("DO") of each order the driver holds (status 1, 3, 5; a loaded
 * order, 6, only its drop-off), in the sequence the driver last applied, new stops after them in
 * pick-up time order (a multiload member already loaded after the others of that time). Times are
 * reckoned from now and the vehicle's last location (the driver socket's update_location) at 30
 * km/h along straight lines; a pick-up is never served before its time unless the driver goes now.
 * Serves /api/v1/routes/detailed_vehicle_route/, route_sequence/{id}/ (a preview),
 * route_sequence_apply/ (saved, update_next_point pushed), driver_go_now/ and next_point/, and the
 * dispatcher's resequencing pushed as update_next_point or force_update_next_point.
 */
public final class RouteApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm");
    private static final double KM_PER_HOUR = 30;

    private final Store store;
    private final Sockets sockets;

    RouteApi(Router router, Store store, Sockets sockets) {
        this.store = store;
        this.sockets = sockets;
        sockets.routes = this;
        router.user("GET", "/api/v1/routes/detailed_vehicle_route/", this::detailedRoute);
        router.user("PUT", "/api/v1/routes/route_sequence/{route}/", this::preview);
        router.user("POST", "/api/v1/routes/route_sequence_apply/", this::apply);
        router.user("POST", "/api/v1/routes/driver_go_now/", this::goNow);
        router.user("GET", "/api/v1/routes/next_point/", this::nextPoint);
    }

    /** IApiRequest.getDetailedVehicleRoute: query route, is_full; the route's segments from now. */
    private JsonElement detailedRoute(Router.Call call) {
        JsonObject shift = shift(call.user, call.query.getOrDefault("route", ""));
        JsonObject answer = new JsonObject();
        answer.add("segments", segments(shift, stops(shift), true));
        return answer;
    }

    /** IApiRequest.detailedVehicleRouteUpdate: body {route, sequence}; the reordered route's times, not saved. */
    private JsonElement preview(Router.Call call) {
        JsonObject shift = shift(call.user, call.path.get("route"));
        JsonObject answer = new JsonObject();
        answer.add("sequence", segments(shift, requested(call, shift), true));
        return answer;
    }

    /** IApiRequest.detailedVehicleRouteSave: body {route, sequence}; saves the sequence and moves the next point. */
    private JsonElement apply(Router.Call call) {
        JsonObject shift = shift(call.user, call.text("route"));
        List<String> sequence = requested(call, shift);
        JsonArray saved = new JsonArray();
        sequence.forEach(saved::add);
        shift.add("sequence", saved);
        push(call.user.get("id").getAsInt(), "update_next_point");
        JsonObject answer = new JsonObject();
        answer.add("sequence", segments(shift, sequence, true));
        return answer;
    }

    /**
     * IApiRequest.driverGoNow: body {route}. The driver leaves now for the first stop, a pick-up
     * still waiting for its time: total_delta is how many minutes earlier that pick-up is served,
     * and orders the later pick-ups that then come before their time, with the new time (pu).
     */
    private JsonElement goNow(Router.Call call) {
        JsonObject shift = shift(call.user, call.text("route"));
        List<String> stops = stops(shift);
        JsonObject first = stops.isEmpty() ? null : order(stops.get(0));
        if (first == null || first.get("status").getAsInt() >= 5) {
            throw Router.refuse(400, "non_field_errors", first == null ? "No order waits on this route."
                    : "The driver is already in route to order #" + first.get("id").getAsInt() + ".");
        }
        JsonArray planned = segments(shift, stops, true);
        JsonArray now = segments(shift, stops, false);
        JsonArray orders = new JsonArray();
        for (int i = 1; i < stops.size(); i++) {
            JsonObject stop = now.get(i).getAsJsonObject();
            if (stop.get("kind").getAsString().equals("PU") && stop.get("order").getAsInt() != first.get("id").getAsInt()
                    && minutes(stop.get("end_time"), planned.get(i).getAsJsonObject().get("end_time")) > 0) {
                JsonObject routeOrder = new JsonObject();
                routeOrder.add("order", stop.get("order"));
                routeOrder.add("pu", stop.get("end_time"));
                orders.add(routeOrder);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total_delta", minutes(now.get(0).getAsJsonObject().get("end_time"),
                planned.get(0).getAsJsonObject().get("end_time")));
        answer.add("orders", orders);
        return answer;
    }

    /**
     * IApiRequest.getNextPoint: the first pick-up of the route whose order is in route or drop-off
     * whose order is loaded, else its first stop, with the orders of its multiload. A pick-up still
     * to start is a wait (kind 1, wait_orders, end_after: minutes until the driver must leave, absent
     * when it is time); an order in route (TripApi.inRoute) leads to its pick-up (kind 3,
     * way_orders), a loaded one (TripApi.loaded) to its drop-off (kind 4, progress_orders). With no
     * stop left the driver may go to the depot (next_to_depot, current_time_seconds until the
     * shift's planned end); once sent there the point is the depot (kind 7).
     */
    private JsonElement nextPoint(Router.Call call) {
        JsonObject shift = current(call.user);
        if (shift == null) {
            throw Router.refuse(404, "detail", "No shift in progress.");
        }
        List<String> stops = stops(shift);
        JsonObject point = new JsonObject();
        point.add("id", shift.get("id"));
        point.addProperty("current_time", LocalDateTime.now().format(TIME));
        point.addProperty("current_time_seconds", LocalDateTime.now().toLocalTime().toSecondOfDay());
        if (shift.has("to_depot")) {
            point.addProperty("kind", 7);
            point.addProperty("kind_value", "To depot");
            point.add("end_point", store.company().get("depot_point"));
            return point;
        }
        if (stops.isEmpty()) {
            LocalDateTime end = LocalDateTime.parse(shift.get("plan_end").getAsString(), TIME);
            point.addProperty("kind", 1);
            point.addProperty("kind_value", "Wait for orders");
            point.addProperty("next_to_depot", true);
            point.addProperty("current_time_seconds", Math.max(0, Duration.between(LocalDateTime.now(), end).getSeconds()));
            point.add("end_point", store.company().get("depot_point"));
            return point;
        }
        for (String stop : stops) {
            if (stop.startsWith("PU:") ? TripApi.inRoute(order(stop)) : TripApi.loaded(order(stop))) {
                stops.remove(stop);
                stops.add(0, stop);
                break;
            }
        }
        JsonObject segment = segments(shift, stops, true).get(0).getAsJsonObject();
        JsonObject order = order(stops.get(0));
        String id = order.get("id").getAsString();
        if (TripApi.inRoute(order)) {
            point.addProperty("kind", 3);
            point.addProperty("kind_value", "Drive to the pick-up");
            point.addProperty("way_orders", id);
        } else if (TripApi.loaded(order)) {
            point.addProperty("kind", 4);
            point.addProperty("kind_value", "Drive to the drop-off");
            point.addProperty("progress_orders", id);
        } else {
            point.addProperty("kind", 1);
            point.addProperty("kind_value", "Wait for the next order");
            point.addProperty("wait_orders", id);
            long wait = minutes(segment.get("start_time"), segment.get("end_time"));
            if (wait > 0) {
                point.addProperty("end_after", String.valueOf(wait));
            }
        }
        JsonArray group = new JsonArray();
        for (JsonObject other : TripApi.multiload(store, order)) {
            group.add(other.get("id"));
        }
        point.addProperty("is_multiload", group.size() > 1);
        point.add("multiload_orders", group);
        point.add("start_point", point(segment.getAsJsonArray("start_point")));
        point.add("end_point", point(segment.getAsJsonArray("end_point")));
        for (String field : new String[]{"distance", "duration", "start_time", "end_time"}) {
            point.add(field, segment.get(field));
        }
        return point;
    }

    /** update_location on the driver socket: the vehicle of the connection's user is here now. */
    void location(JsonObject state, JsonObject message) {
        JsonObject user = state.has("user") ? store.find("users", "id", state.get("user").getAsInt()) : null;
        JsonObject shift = user == null ? null : current(user);
        if (shift != null && message.has("location")) {
            shift.add("location", message.getAsJsonObject("location"));
        }
    }

    /**
     * The dispatcher resequences the driver's route, "PU:1", "DO:1", ... (the stops missing from
     * the list follow in their former order), and tells the driver's device to fetch the next
     * point: force_update_next_point when forced, else update_next_point.
     */
    public void resequence(String username, List<String> first, boolean force) {
        synchronized (store) {
            JsonObject user = store.find("users", "username", username);
            JsonObject shift = current(user);
            List<String> stops = new ArrayList<>(first);
            for (String stop : stops(shift)) {
                if (!stops.contains(stop)) {
                    stops.add(stop);
                }
            }
            JsonArray saved = new JsonArray();
            stops.forEach(saved::add);
            shift.add("sequence", saved);
            push(user.get("id").getAsInt(), force ? "force_update_next_point" : "update_next_point");
        }
    }

    /**
     * The dispatcher's side loses the order of one stop of the driver's route, "DO:2": the stop
     * stays where it is, its segment without its order (order 0).
     */
    public void loseOrderOf(String username, String stop) {
        synchronized (store) {
            current(store.find("users", "username", username)).addProperty("stop_without_order", stop);
        }
    }

    /** The stops still to run, in the applied sequence, then the stops of new orders by pick-up time. */
    private List<String> stops(JsonObject shift) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : store.all("orders")) {
            int status = order.get("status").getAsInt();
            if (order.get("route").getAsInt() == shift.get("id").getAsInt()
                    && (status == 1 || status == 3 || status == 5 || status == 6)) {
                orders.add(order);
            }
        }
        orders.sort(Comparator.comparing((JsonObject order) -> LocalDateTime.parse(order.get("initial_time").getAsString(), TIME))
                .thenComparing(TripApi::loaded));
        List<String> open = new ArrayList<>();
        for (JsonObject order : orders) {
            if (order.get("status").getAsInt() != 6) {
                open.add("PU:" + order.get("id").getAsInt());
            }
            open.add("DO:" + order.get("id").getAsInt());
        }
        List<String> stops = new ArrayList<>();
        if (shift.has("sequence")) {
            for (JsonElement stop : shift.getAsJsonArray("sequence")) {
                if (open.contains(stop.getAsString())) {
                    stops.add(stop.getAsString());
                }
            }
        }
        for (String stop : open) {
            if (!stops.contains(stop)) {
                stops.add(stop);
            }
        }
        return stops;
    }

    /** The request's sequence, refused unless it holds the route's stops, each pick-up before its drop-off. */
    private List<String> requested(Router.Call call, JsonObject shift) {
        List<String> sequence = new ArrayList<>();
        JsonArray body = call.body().has("sequence") ? call.body().getAsJsonArray("sequence") : new JsonArray();
        for (JsonElement element : body) {
            JsonObject stop = element.getAsJsonObject();
            sequence.add(stop.get("kind").getAsString() + ":" + stop.get("order").getAsInt());
        }
        List<String> stops = stops(shift);
        if (sequence.size() != stops.size() || !new HashSet<>(sequence).equals(new HashSet<>(stops))) {
            throw Router.refuse(400, "non_field_errors", "The route has changed since it was loaded; refresh it.");
        }
        for (String stop : sequence) {
            String pickUp = stop.replace("DO:", "PU:");
            if (stop.startsWith("DO:") && sequence.indexOf(pickUp) > sequence.indexOf(stop)) {
                throw Router.refuse(400, "non_field_errors", "The drop-off of order #" + stop.substring(3)
                        + " cannot come before its pick-up.");
            }
        }
        return sequence;
    }

    /**
     * The stops as the app's VehicleRoute reads them: times from now and the vehicle's location
     * (or the first stop), distance in km, duration and violation (lateness at a pick-up) in
     * minutes. With wait, the vehicle waits at a pick-up until its time.
     */
    private JsonArray segments(JsonObject shift, List<String> stops, boolean wait) {
        JsonArray segments = new JsonArray();
        LocalDateTime clock = LocalDateTime.now().withSecond(0).withNano(0);
        JsonObject at = shift.has("location") ? shift.getAsJsonObject("location") : null;
        for (int i = 0; i < stops.size(); i++) {
            JsonObject order = order(stops.get(i));
            boolean pickUp = stops.get(i).startsWith("PU:");
            JsonObject to = order.getAsJsonObject(pickUp ? "pick_up_point" : "drop_off_point");
            double km = at == null ? 0 : distance(at, to);
            LocalDateTime arrival = clock.plusMinutes(Math.round(km / KM_PER_HOUR * 60));
            LocalDateTime planned = LocalDateTime.parse(order.get("initial_time").getAsString(), TIME);
            LocalDateTime end = pickUp && wait && arrival.isBefore(planned) ? planned : arrival;
            JsonObject segment = new JsonObject();
            segment.addProperty("id", i + 1);
            segment.addProperty("index", i);
            segment.addProperty("kind", pickUp ? "PU" : "DO");
            boolean lost = shift.has("stop_without_order") && shift.get("stop_without_order").getAsString().equals(stops.get(i));
            segment.addProperty("order", lost ? 0 : order.get("id").getAsInt());
            segment.add("address", order.get(pickUp ? "pick_up_address" : "drop_off_address"));
            segment.addProperty("distance", Math.round(km * 100) / 100.0);
            segment.addProperty("duration", Duration.between(clock, arrival).toMinutes());
            segment.addProperty("violation", pickUp && arrival.isAfter(planned) ? Duration.between(planned, arrival).toMinutes() : 0);
            segment.addProperty("current", i == 0);
            segment.addProperty("is_multiload", false);
            segment.addProperty("start_time", clock.format(TIME));
            segment.addProperty("end_time", end.format(TIME));
            segment.add("start_point", array(at == null ? to : at));
            segment.add("end_point", array(to));
            segments.add(segment);
            clock = end;
            at = to;
        }
        return segments;
    }

    private JsonObject shift(JsonObject user, String route) {
        JsonObject shift = current(user);
        if (shift == null || !shift.get("id").getAsString().equals(route)) {
            throw Router.refuse(404, "detail", "Not found.");
        }
        return shift;
    }

    private JsonObject current(JsonObject user) {
        for (JsonObject shift : store.all("shifts")) {
            if (shift.get("driver").equals(user.get("id")) && shift.get("status").getAsInt() == 2) {
                return shift;
            }
        }
        return null;
    }

    private JsonObject order(String stop) {
        return store.find("orders", "id", stop.substring(3));
    }

    private void push(int user, String type) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        sockets.push(user, message);
    }

    private static long minutes(JsonElement from, JsonElement to) {
        return Duration.between(LocalDateTime.parse(from.getAsString(), TIME), LocalDateTime.parse(to.getAsString(), TIME)).toMinutes();
    }

    private static JsonArray array(JsonObject point) {
        JsonArray array = new JsonArray();
        array.add(point.get("lat"));
        array.add(point.get("lng"));
        return array;
    }

    private static JsonObject point(JsonArray array) {
        JsonObject point = new JsonObject();
        point.add("lat", array.get(0));
        point.add("lng", array.get(1));
        return point;
    }

    /** Great-circle distance in km. */
    private static double distance(JsonObject from, JsonObject to) {
        double lat1 = Math.toRadians(from.get("lat").getAsDouble());
        double lat2 = Math.toRadians(to.get("lat").getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.get("lng").getAsDouble() - from.get("lng").getAsDouble());
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
