package route.genie.navigator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in backend (test code): the company API's /api/v1/transit/ endpoints, computed from the
 * Store. A route schedule ("transit_schedules": driver, weekdays 1 Monday .. 7 Sunday, start time,
 * its stops in order and the depot) is run as a transit route ("transit_routes", status 0
 * scheduled, 1 current, 2 exit, 3 completed) once the driver starts it; the route's segments
 * ("transit_segments": kind 0 leaving the depot, 1 a stop, 2 back to the depot) are arrived at and
 * completed in turn, and the segment arrived at last is the current one. Boarding takes a ticket
 * ("transit_tickets": uuid) that is good for one ride.
 */
final class TransitApi {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm");

    private final Store store;

    TransitApi(Router router, Store store) {
        this.store = store;
        router.user("GET", "/api/v1/transit/route_schedule/dispatching_driver/", this::today);
        router.user("GET", "/api/v1/transit/route_schedule/dispatching_driver_future/", this::future);
        router.user("POST", "/api/v1/transit/route/start_by_driver/", this::start);
        router.user("GET", "/api/v1/transit/route/{route_id}/details_for_driver/", this::details);
        router.user("GET", "/api/v1/transit/route/next_point/", this::nextPoint);
        router.user("PATCH", "/api/v1/transit/segment/{segment_id}/arrived/", this::arrived);
        router.user("POST", "/api/v1/transit/segment/{segment_id}/transaction_qr/", this::transactionQr);
        router.user("PATCH", "/api/v1/transit/segment/{segment_id}/completed/", this::completed);
        router.user("POST", "/api/v1/transit/route/{route_id}/close/", this::close);
    }

    /**
     * IApiRequest.dispatching_driver: the driver's schedules that run today, each with today's
     * route ({"id": 0} until it is started); a closed route is left out.
     */
    private JsonElement today(Router.Call call) {
        LocalDate today = LocalDate.now();
        JsonArray list = new JsonArray();
        for (JsonObject schedule : schedules(call, today)) {
            JsonObject route = route(schedule.get("id").getAsInt(), today);
            if (route == null || route.get("status").getAsInt() < 2) {
                list.add(shown(schedule, today, route));
            }
        }
        return list;
    }

    /** IApiRequest.dispatching_driver_future: the driver's schedules on each of the next seven days. */
    private JsonElement future(Router.Call call) {
        JsonArray list = new JsonArray();
        for (int i = 1; i <= 7; i++) {
            LocalDate day = LocalDate.now().plusDays(i);
            for (JsonObject schedule : schedules(call, day)) {
                list.add(shown(schedule, day, null));
            }
        }
        return list;
    }

    /**
     * IApiRequest.start_by_driver: body {route_schedule, driver, vehicle}; today's route of the
     * driver's own schedule starts with the vehicle, from the depot through its stops and back.
     */
    private JsonElement start(Router.Call call) {
        int driver = call.user.get("id").getAsInt();
        JsonObject schedule = null;
        for (JsonObject candidate : schedules(call, LocalDate.now())) {
            if (candidate.get("id").getAsInt() == call.body().get("route_schedule").getAsInt()) {
                schedule = candidate;
            }
        }
        if (schedule == null || call.body().get("driver").getAsInt() != driver) {
            throw Router.refuse(400, "route_schedule", "No schedule of yours runs today.");
        }
        JsonObject vehicle = store.find("vehicles", "id", call.body().get("vehicle").getAsInt());
        if (vehicle == null) {
            throw Router.refuse(400, "vehicle", "Unknown vehicle.");
        }
        if (route(schedule.get("id").getAsInt(), LocalDate.now()) != null) {
            throw Router.refuse(400, "route_schedule", "Today's route has already started.");
        }
        LocalDateTime now = LocalDateTime.now();
        JsonObject route = new JsonObject();
        route.addProperty("driver", driver);
        route.add("route_schedule", schedule.get("id"));
        route.addProperty("schedule_date", LocalDate.now().format(DAY));
        route.add("vehicle", vehicle.get("id"));
        route.add("vehicle_display", vehicle.get("vehicle_id"));
        route.addProperty("status", 1);
        route.addProperty("start_time", now.format(TIME));
        store.add("transit_routes", route);
        int routeId = route.get("id").getAsInt();
        JsonElement depot = schedule.get("depot");
        JsonElement previous = depot;
        addSegment(routeId, 0, null, depot, depot, now).addProperty("time_arrived", now.format(TIME));
        JsonArray stops = schedule.getAsJsonArray("stops");
        for (int i = 0; i < stops.size(); i++) {
            JsonObject stop = store.find("transit_stops", "id", stops.get(i).getAsInt());
            addSegment(routeId, 1, stop.get("id"), previous, stop.get("point"), now.plusMinutes(10L * (i + 1)));
            previous = stop.get("point");
        }
        addSegment(routeId, 2, null, previous, depot, now.plusMinutes(schedule.get("duration").getAsLong() / 60));
        return shownRoute(route);
    }

    private JsonObject addSegment(int route, int kind, JsonElement stop, JsonElement from, JsonElement to, LocalDateTime time) {
        JsonObject segment = new JsonObject();
        segment.addProperty("transit_route", route);
        segment.addProperty("kind", kind);
        segment.add("stop", stop == null ? JsonNull.INSTANCE : stop);
        segment.add("point_from", from);
        segment.add("point_to", to);
        segment.addProperty("time_scheduled", time.format(TIME));
        return store.add("transit_segments", segment);
    }

    /** IApiRequest.transitRouteDetail: one of the driver's routes with its segments. */
    private JsonElement details(Router.Call call) {
        return shownRoute(ownRoute(call, call.pathInt("route_id")));
    }

    /**
     * IApiRequest.nextPointTransit: the driver's current route's next segment (the first one not
     * completed) and its vehicle; an empty answer when no route is running.
     */
    private JsonElement nextPoint(Router.Call call) {
        JsonObject answer = new JsonObject();
        for (JsonObject route : store.all("transit_routes")) {
            if (route.get("driver").getAsInt() == call.user.get("id").getAsInt() && route.get("status").getAsInt() == 1) {
                for (JsonObject segment : segments(route)) {
                    if (!segment.has("time_completed") && !answer.has("segment")) {
                        answer.add("segment", shownSegment(segment));
                    }
                }
                answer.add("vehicle", store.find("vehicles", "id", route.get("vehicle").getAsInt()));
            }
        }
        return answer;
    }

    /** IApiRequest.arrivedTransitSegment: the vehicle is at the stop, which becomes the current segment. */
    private JsonElement arrived(Router.Call call) {
        JsonObject segment = openSegment(call);
        if (!segment.has("time_arrived")) {
            segment.addProperty("time_arrived", LocalDateTime.now().format(TIME));
        }
        return shownSegment(segment);
    }

    /**
     * IApiRequest.transaction_qr: body {uuid}; a passenger boards at the stop the vehicle is at with
     * a ticket that has not been used; the ticket is used up.
     */
    private JsonElement transactionQr(Router.Call call) {
        JsonObject segment = openSegment(call);
        if (!segment.has("time_arrived")) {
            throw Router.refuse(400, "detail", "The vehicle has not arrived at this stop.");
        }
        JsonObject ticket = store.find("transit_tickets", "uuid", call.text("uuid"));
        if (ticket == null) {
            throw Router.refuse(400, "detail", "Unknown ticket.");
        }
        if (ticket.has("segment")) {
            throw Router.refuse(400, "detail", "This ticket has already been used.");
        }
        ticket.add("segment", segment.get("id"));
        JsonObject answer = new JsonObject();
        answer.add("uuid", ticket.get("uuid"));
        answer.add("segment", segment.get("id"));
        return answer;
    }

    /** IApiRequest.completedTransitSegment: body {non_transaction_passengers}; the stop is done. */
    private JsonElement completed(Router.Call call) {
        JsonObject segment = openSegment(call);
        if (!segment.has("time_arrived")) {
            throw Router.refuse(400, "detail", "The vehicle has not arrived at this stop.");
        }
        segment.addProperty("non_transaction_passengers", call.body().has("non_transaction_passengers")
                ? call.body().get("non_transaction_passengers").getAsInt() : 0);
        segment.addProperty("time_completed", LocalDateTime.now().format(TIME));
        return shownSegment(segment);
    }

    /** IApiRequest.closeTransitRoute: back at the depot once every stop is completed; the route ends. */
    private JsonElement close(Router.Call call) {
        JsonObject route = ownRoute(call, call.pathInt("route_id"));
        if (route.get("status").getAsInt() != 1) {
            throw Router.refuse(400, "detail", "The route is not running.");
        }
        for (JsonObject segment : segments(route)) {
            if (segment.get("kind").getAsInt() == 1 && !segment.has("time_completed")) {
                throw Router.refuse(400, "detail", "Complete every stop before closing the route.");
            }
        }
        String now = LocalDateTime.now().format(TIME);
        for (JsonObject segment : segments(route)) {
            if (segment.get("kind").getAsInt() == 2) {
                segment.addProperty("time_arrived", now);
                segment.addProperty("time_completed", now);
            }
        }
        route.addProperty("status", 3);
        route.addProperty("end_time", now);
        return shownRoute(route);
    }

    private List<JsonObject> schedules(Router.Call call, LocalDate day) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject schedule : store.all("transit_schedules")) {
            boolean runs = false;
            for (JsonElement weekday : schedule.getAsJsonArray("days_of_week")) {
                runs |= weekday.getAsInt() == day.getDayOfWeek().getValue();
            }
            if (runs && schedule.get("driver").getAsInt() == call.user.get("id").getAsInt()) {
                found.add(schedule);
            }
        }
        return found;
    }

    private JsonObject route(int schedule, LocalDate day) {
        for (JsonObject route : store.all("transit_routes")) {
            if (route.get("route_schedule").getAsInt() == schedule && route.get("schedule_date").getAsString().equals(day.format(DAY))) {
                return route;
            }
        }
        return null;
    }

    private JsonObject ownRoute(Router.Call call, int id) {
        JsonObject route = store.find("transit_routes", "id", id);
        if (route == null || route.get("driver").getAsInt() != call.user.get("id").getAsInt()) {
            throw Router.refuse(404, "detail", "Not found.");
        }
        return route;
    }

    /** A segment of the driver's running route that is not completed yet. */
    private JsonObject openSegment(Router.Call call) {
        JsonObject segment = store.find("transit_segments", "id", call.pathInt("segment_id"));
        if (segment == null) {
            throw Router.refuse(404, "detail", "Not found.");
        }
        JsonObject route = ownRoute(call, segment.get("transit_route").getAsInt());
        if (route.get("status").getAsInt() != 1 || segment.has("time_completed")) {
            throw Router.refuse(400, "detail", "This stop is closed.");
        }
        return segment;
    }

    private List<JsonObject> segments(JsonObject route) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject segment : store.all("transit_segments")) {
            if (segment.get("transit_route").getAsInt() == route.get("id").getAsInt()) {
                found.add(segment);
            }
        }
        return found;
    }

    private JsonObject shown(JsonObject schedule, LocalDate day, JsonObject route) {
        JsonObject item = schedule.deepCopy();
        item.remove("driver");
        item.remove("depot");
        item.addProperty("stops_cnt", schedule.getAsJsonArray("stops").size());
        item.remove("stops");
        item.addProperty("schedule_date", day.format(DAY));
        if (route != null) {
            item.add("transit_route", shownRoute(route));
        } else {
            JsonObject none = new JsonObject();
            none.addProperty("id", 0);
            item.add("transit_route", none);
        }
        return item;
    }

    private JsonObject shownRoute(JsonObject route) {
        JsonObject shown = route.deepCopy();
        JsonArray list = new JsonArray();
        for (JsonObject segment : segments(route)) {
            list.add(shownSegment(segment));
        }
        shown.add("segments", list);
        return shown;
    }

    /** The segment as the app reads it: its stop's details, and whether it is the current one. */
    private JsonObject shownSegment(JsonObject segment) {
        JsonObject shown = segment.deepCopy();
        shown.remove("stop");
        if (!segment.get("stop").isJsonNull()) {
            shown.add("stop_details", store.find("transit_stops", "id", segment.get("stop").getAsInt()));
        }
        JsonObject last = null;
        for (JsonObject other : segments(store.find("transit_routes", "id", segment.get("transit_route").getAsInt()))) {
            if (other.has("time_arrived")) {
                last = other;
            }
        }
        shown.addProperty("is_current", last == segment);
        return shown;
    }
}
