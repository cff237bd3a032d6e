package route.genie.navigator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in backend (test code): the company API's /api/v1/visits/ endpoints for a case manager,
 * computed from the visits in the Store, and the dispatcher's side of a visit (offer, cancel),
 * which the case-manager socket announces, as it announces each change the user makes. Statuses: 0 supervision due, 1 offered, 2 declined,
 * 3 accepted, 4 in route, 5 clocked in, 6 completed, 7 no-show, 8 canceled.
 */
public final class VisitApi {

    private static final String[] STATUS_VALUES = {"Supervision", "Offered", "Declined", "Accepted",
            "In route", "In progress", "Completed", "No show", "Canceled"};
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm");

    private final Store store;
    private final Sockets sockets;

    VisitApi(Router router, Store store, Sockets sockets) {
        this.store = store;
        this.sockets = sockets;
        router.user("GET", "/api/v1/visits/visits/", this::visits);
        router.user("GET", "/api/v1/visits/visits/{id}/", this::visit);
        router.user("PATCH", "/api/v1/visits/visits/{id}/workflow/", this::workflow);
        router.user("PATCH", "/api/v1/visits/visits/{id}/complete_sup_visit/", this::completeSupVisit);
        router.user("PUT", "/api/v1/visits/in_visit_radius/{id}/", this::inRadius);
    }

    /**
     * IApiRequest.getVisits: the user's visits chosen by one of new_visits, today, future,
     * history (date_from, date_to), sup_visits, available, optionally narrowed by statuses, and
     * paged by limit and offset with next and previous links.
     */
    private JsonElement visits(Router.Call call) {
        LocalDate today = LocalDate.now();
        List<Integer> statuses = new ArrayList<>();
        if (call.query.containsKey("statuses")) {
            for (String status : call.query.get("statuses").split(",")) {
                statuses.add(Integer.parseInt(status.trim()));
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject visit : store.all("visits")) {
            int status = visit.get("status").getAsInt();
            LocalDate day = LocalDate.parse(visit.get("plan_start").getAsString().substring(0, 10), DAY);
            boolean mine = visit.has("case_manager") && !visit.get("case_manager").isJsonNull()
                    && visit.get("case_manager").getAsInt() == call.user.get("id").getAsInt();
            boolean assigned = mine && status != 1 && status != 2;
            boolean chosen;
            if (flag(call, "available")) {
                chosen = !mine && status == 1 && (!visit.has("case_manager") || visit.get("case_manager").isJsonNull());
            } else if (flag(call, "new_visits")) {
                chosen = mine && status == 1;
            } else if (flag(call, "sup_visits")) {
                chosen = mine && status == 0 && visit.get("is_sup_visit").getAsBoolean();
            } else if (flag(call, "today")) {
                chosen = assigned && day.equals(today);
            } else if (flag(call, "future")) {
                chosen = assigned && day.isAfter(today);
            } else if (flag(call, "history")) {
                chosen = assigned && !day.isBefore(date(call, "date_from", LocalDate.MIN))
                        && !day.isAfter(date(call, "date_to", today));
            } else {
                chosen = mine;
            }
            if (chosen && (statuses.isEmpty() || statuses.contains(status))) {
                found.add(shown(visit));
            }
        }
        int limit = call.query.containsKey("limit") ? Integer.parseInt(call.query.get("limit")) : 10;
        int offset = call.query.containsKey("offset") ? Integer.parseInt(call.query.get("offset")) : 0;
        JsonArray results = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
            results.add(found.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", found.size());
        answer.add("next", offset + limit < found.size() ? page(call, offset + limit, limit) : JsonNull.INSTANCE);
        answer.add("previous", offset > 0 ? page(call, Math.max(0, offset - limit), limit) : JsonNull.INSTANCE);
        answer.add("results", results);
        return answer;
    }

    /** IApiRequest.getVisit: one visit of the user. */
    private JsonElement visit(Router.Call call) {
        return shown(own(call));
    }

    /**
     * IApiRequest.updateStatusVisit: body {status, accepted}; moves the visit along its workflow
     * (view: accepted or declined; in_route, start, finish, no_show, cancel), stamps the clock-in
     * and clock-out times, and announces the change on the user's socket.
     */
    private JsonElement workflow(Router.Call call) {
        JsonObject visit = own(call);
        int status = visit.get("status").getAsInt();
        String action = call.text("status");
        boolean accepted = call.body().has("accepted") && call.body().get("accepted").getAsBoolean();
        int next;
        switch (action) {
            case "view":
                next = status == 1 ? (accepted ? 3 : 2) : -1;
                break;
            case "in_route":
                next = status == 3 ? 4 : -1;
                break;
            case "cancel":
                next = status == 3 || status == 4 ? 8 : -1;
                break;
            case "start":
                next = status == 4 ? 5 : -1;
                break;
            case "no_show":
                next = status == 4 ? 7 : -1;
                break;
            case "finish":
                next = status == 5 ? 6 : -1;
                break;
            default:
                throw Router.refuse(400, "status", "Unknown workflow step \"" + action + "\".");
        }
        if (next < 0) {
            throw Router.refuse(400, "non_field_errors",
                    "A visit that is " + STATUS_VALUES[status].toLowerCase() + " cannot take the step \"" + action + "\".");
        }
        if (next == 5) {
            visit.addProperty("start_time", LocalDateTime.now().format(TIME));
        }
        if (next == 6) {
            visit.addProperty("end_time", LocalDateTime.now().format(TIME));
        }
        setStatus(visit, next);
        announce("manual_visit_update", visit);
        return shown(visit);
    }

    /** IApiRequest.completeVisit: a due supervision visit is completed; any other visit is refused. */
    private JsonElement completeSupVisit(Router.Call call) {
        JsonObject visit = own(call);
        if (visit.get("status").getAsInt() != 0 || !visit.get("is_sup_visit").getAsBoolean()) {
            throw Router.refuse(400, "non_field_errors", "Only a due supervision visit can be completed.");
        }
        visit.addProperty("end_time", LocalDateTime.now().format(TIME));
        setStatus(visit, 6);
        announce("manual_visit_update", visit);
        return shown(visit);
    }

    /**
     * IApiRequest.visit_in_radius: the case manager has reached the visit's address; the first call
     * stamps in_radius_time, which later lists and the socket show.
     */
    private JsonElement inRadius(Router.Call call) {
        JsonObject visit = own(call);
        if (!visit.has("in_radius_time") || visit.get("in_radius_time").isJsonNull()) {
            visit.addProperty("in_radius_time", LocalDateTime.now().format(TIME));
            announce("manual_visit_update", visit);
        }
        return shown(visit);
    }

    /** The dispatcher offers a visit to a case manager; the socket brings it as new_visit. */
    public void offer(int visitId, int caseManager) {
        synchronized (store) {
            JsonObject visit = store.find("visits", "id", visitId);
            visit.addProperty("case_manager", caseManager);
            setStatus(visit, 1);
            announce("new_visit", visit);
        }
    }

    /** The dispatcher cancels a visit; the socket brings it as cancel_visit. */
    public void cancel(int visitId) {
        synchronized (store) {
            JsonObject visit = store.find("visits", "id", visitId);
            setStatus(visit, 8);
            announce("cancel_visit", visit);
        }
    }

    private void announce(String type, JsonObject visit) {
        if (visit.has("case_manager") && !visit.get("case_manager").isJsonNull()) {
            JsonObject message = new JsonObject();
            message.addProperty("type", type);
            message.add("data", shown(visit));
            sockets.push(visit.get("case_manager").getAsInt(), message);
        }
    }

    private JsonObject own(Router.Call call) {
        JsonObject visit = store.find("visits", "id", call.pathInt("id"));
        if (visit == null || !visit.has("case_manager") || visit.get("case_manager").isJsonNull()
                || visit.get("case_manager").getAsInt() != call.user.get("id").getAsInt()) {
            throw Router.refuse(404, "detail", "Not found.");
        }
        return visit;
    }

    private static void setStatus(JsonObject visit, int status) {
        visit.addProperty("status", status);
        visit.addProperty("status_value", STATUS_VALUES[status]);
    }

    /** The visit as the app reads it, with on_future and on_past from today's date. */
    private static JsonObject shown(JsonObject visit) {
        JsonObject copy = visit.deepCopy();
        LocalDate day = LocalDate.parse(visit.get("plan_start").getAsString().substring(0, 10), DAY);
        copy.addProperty("on_future", day.isAfter(LocalDate.now()));
        copy.addProperty("on_past", day.isBefore(LocalDate.now()));
        copy.addProperty("status_value_short", STATUS_VALUES[visit.get("status").getAsInt()]);
        return copy;
    }

    private static boolean flag(Router.Call call, String name) {
        return Arrays.asList("true", "True", "1").contains(call.query.get(name));
    }

    private static LocalDate date(Router.Call call, String name, LocalDate otherwise) {
        String text = call.query.get(name);
        return text == null || text.isEmpty() ? otherwise : LocalDate.parse(text, DAY);
    }

    private static JsonElement page(Router.Call call, int offset, int limit) {
        StringBuilder link = new StringBuilder("/api/v1/visits/visits/?limit=" + limit + "&offset=" + offset);
        call.query.forEach((key, value) -> {
            if (!key.equals("limit") && !key.equals("offset")) {
                link.append('&').append(key).append('=').append(value);
            }
        });
        return new JsonPrimitive(link.toString());
    }
}
