package route.genie.navigator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Stand-in backend (test code): the driver's lists of shifts, computed from the shifts and orders
 * in the Store for the token's user: today's (/api/v1/routes/driver_app_route/today/), the future
 * and past pages (future/, past/) and one shift's orders (driver_app_route/{route_id}/route_orders/).
 * Shift status: 1 scheduled, 2 in progress, 3 waiting for an early start, 6 completed.
 */
final class ShiftListApi {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm");

    private final Store store;

    ShiftListApi(Router router, Store store) {
        this.store = store;
        router.user("GET", "/api/v1/routes/driver_app_route/today/", this::today);
        router.user("GET", "/api/v1/routes/driver_app_route/future/", this::future);
        router.user("GET", "/api/v1/routes/driver_app_route/past/", this::past);
        router.user("GET", "/api/v1/routes/driver_app_route/{route_id}/route_orders/", this::routeOrders);
    }

    /**
     * IApiRequest.getTodayShift: the driver's shifts planned for today, as a bare list; the shift in
     * progress is left out, since the app puts its stored one first itself.
     */
    private JsonElement today(Router.Call call) {
        LocalDate today = LocalDate.now();
        JsonArray list = new JsonArray();
        for (JsonObject shift : shifts(call, s -> day(s).equals(today) && status(s) != 2)) {
            list.add(shaped(shift));
        }
        return list;
    }

    /** IApiRequest.getFutureShift: query {limit, offset}; one page of the shifts planned after today. */
    private JsonElement future(Router.Call call) {
        LocalDate today = LocalDate.now();
        return page(call, "future", shifts(call, s -> day(s).isAfter(today)));
    }

    /**
     * IApiRequest.getPastShift: query {date_from, date_to (MM/dd/yyyy), limit, offset}; one page of
     * the ended shifts planned within the range, each with its hours worked and the range's total
     * duration (seconds).
     */
    private JsonElement past(Router.Call call) {
        LocalDate from = LocalDate.parse(call.query.getOrDefault("date_from", LocalDate.now().format(DAY)), DAY);
        LocalDate to = LocalDate.parse(call.query.getOrDefault("date_to", LocalDate.now().format(DAY)), DAY);
        if (to.isBefore(from)) {
            throw Router.refuse(400, "date_to", "The end of the range is before its start.");
        }
        List<JsonObject> found = shifts(call, s -> status(s) > 3 && !day(s).isBefore(from) && !day(s).isAfter(to));
        long total = 0;
        for (JsonObject shift : found) {
            total += worked(shift);
        }
        JsonObject answer = page(call, "past", found);
        for (JsonElement shift : answer.getAsJsonArray("results")) {
            shift.getAsJsonObject().addProperty("hours_worked", worked(shift.getAsJsonObject()));
            shift.getAsJsonObject().addProperty("total_duration", total);
        }
        return answer;
    }

    /** IApiRequest.getRouteOrders: the orders of one of the driver's shifts, by their time. */
    private JsonElement routeOrders(Router.Call call) {
        int route = call.pathInt("route_id");
        if (shifts(call, s -> s.get("id").getAsInt() == route).isEmpty()) {
            throw Router.refuse(404, "detail", "Not found.");
        }
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : store.all("orders")) {
            if (order.has("route") && order.get("route").getAsInt() == route) {
                orders.add(order);
            }
        }
        orders.sort(Comparator.comparing(o -> LocalDateTime.parse(o.get("initial_time").getAsString(), TIME)));
        JsonArray list = new JsonArray();
        orders.forEach(list::add);
        return list;
    }

    /** The token's user's shifts that pass the filter, by planned start. */
    private List<JsonObject> shifts(Router.Call call, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject shift : store.all("shifts")) {
            if (shift.get("driver").getAsInt() == call.user.get("id").getAsInt() && filter.test(shift)) {
                found.add(shift);
            }
        }
        found.sort(Comparator.comparing(ShiftListApi::start));
        return found;
    }

    /** One page {count, next, previous, results} of the list, with the links the app reads offset from. */
    private JsonObject page(Router.Call call, String list, List<JsonObject> found) {
        int limit = Integer.parseInt(call.query.getOrDefault("limit", "10"));
        int offset = Integer.parseInt(call.query.getOrDefault("offset", "0"));
        JsonArray results = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
            results.add(shaped(found.get(i)));
        }
        String link = "/api/v1/routes/driver_app_route/" + list + "/?" + range(call) + "limit=" + limit + "&offset=";
        JsonObject answer = new JsonObject();
        answer.addProperty("count", found.size());
        answer.addProperty("next", offset + limit < found.size() ? link + (offset + limit) : null);
        answer.addProperty("previous", offset > 0 ? link + Math.max(0, offset - limit) : null);
        answer.add("results", results);
        return answer;
    }

    private static String range(Router.Call call) {
        String range = "";
        for (String key : new String[]{"date_from", "date_to"}) {
            if (call.query.containsKey(key)) {
                range += key + "=" + call.query.get(key) + "&";
            }
        }
        return range;
    }

    /** The shift as the app's Shift model reads it in a list. */
    private JsonObject shaped(JsonObject shift) {
        JsonObject item = shift.deepCopy();
        item.remove("driver");
        item.add("content_types", store.company().get("content_types"));
        item.addProperty("is_current", status(shift) == 2);
        long after = Math.max(0, Duration.between(LocalDateTime.now(), start(shift)).getSeconds());
        item.addProperty("can_login", status(shift) == 1 && day(shift).equals(LocalDate.now()) && after == 0);
        item.addProperty("can_login_after", after);
        return item;
    }

    private static long worked(JsonObject shift) {
        if (!shift.has("start_time") || !shift.has("end_time")) {
            return 0;
        }
        return Duration.between(LocalDateTime.parse(shift.get("start_time").getAsString(), TIME),
                LocalDateTime.parse(shift.get("end_time").getAsString(), TIME)).getSeconds();
    }

    private static int status(JsonObject shift) {
        return shift.get("status").getAsInt();
    }

    private static LocalDateTime start(JsonObject shift) {
        return LocalDateTime.parse(shift.get("plan_start").getAsString(), TIME);
    }

    private static LocalDate day(JsonObject shift) {
        return start(shift).toLocalDate();
    }
}
