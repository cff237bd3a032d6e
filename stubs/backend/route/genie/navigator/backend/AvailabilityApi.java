package route.genie.navigator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in backend (test code): a staff member's availability, kept per user in the Store. The
 * weekly rows ("availability": day 1 Monday .. 7 Sunday, available_from and available_to as H:mm,
 * na for busy all day, exception "" for the week) and the exclusions ("availability_exceptions":
 * a date range with notes and rows of their own, exception = its id). A deleted exclusion is kept
 * with "deleted" set and no longer shown.
 */
final class AvailabilityApi {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("H:mm");

    private final Store store;

    AvailabilityApi(Router router, Store store) {
        this.store = store;
        router.user("GET", "/api/v1/accounts/availability/init_availability/", this::init);
        router.user("POST", "/api/v1/accounts/availability/set_availability/", this::set);
        router.user("POST", "/api/v1/accounts/availability_exception/", this::addException);
        router.user("PUT", "/api/v1/accounts/availability_exception/{id}/", this::editException);
        router.user("DELETE", "/api/v1/accounts/availability_exception/{id}/", this::deleteException);
    }

    /**
     * IApiRequest.init_availability: query {user}; the weekly rows, the exclusions with their rows,
     * and one calendar event per day from a month back to two months ahead: the week's hours, or
     * an exclusion's hours on the days it covers.
     */
    private JsonElement init(Router.Call call) {
        int user = user(call, call.query.get("user"));
        JsonArray weekly = new JsonArray();
        rows(user, "").forEach(weekly::add);
        JsonArray exceptions = new JsonArray();
        for (JsonObject exception : exceptions(user)) {
            JsonObject shown = exception.deepCopy();
            shown.remove("user");
            JsonArray own = new JsonArray();
            rows(user, exception.get("id").getAsString()).forEach(own::add);
            shown.add("availability", own);
            exceptions.add(shown);
        }
        JsonArray events = new JsonArray();
        JsonArray exceptionEvents = new JsonArray();
        LocalDate today = LocalDate.now();
        for (LocalDate day = today.minusMonths(1); !day.isAfter(today.plusMonths(2)); day = day.plusDays(1)) {
            JsonObject covering = null;
            for (JsonObject exception : exceptions(user)) {
                if (!day.isBefore(date(exception, "date_from")) && !day.isAfter(date(exception, "date_to"))) {
                    covering = exception;
                }
            }
            String exception = covering == null ? "" : covering.get("id").getAsString();
            for (JsonObject row : rows(user, exception)) {
                if (row.get("day").getAsInt() == day.getDayOfWeek().getValue()) {
                    boolean available = !row.get("na").getAsBoolean();
                    JsonObject event = new JsonObject();
                    event.addProperty("title", available ? row.get("available_from").getAsString() + " - "
                            + row.get("available_to").getAsString() : "Busy all day");
                    event.addProperty("start", day.format(DAY));
                    event.addProperty("is_available", available);
                    event.add("exception", covering == null ? null : covering.get("id"));
                    (covering == null ? events : exceptionEvents).add(event);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("availability", weekly);
        answer.add("availability_events", events);
        answer.add("availability_exceptions", exceptions);
        answer.add("availability_exceptions_events", exceptionEvents);
        return answer;
    }

    /**
     * IApiRequest.set_availability: body {user, availability: [rows]}; each row replaces the
     * user's row of its day in the week (exception "") or in the named exclusion. A row whose end
     * is before its start is refused, and nothing is stored.
     */
    private JsonElement set(Router.Call call) {
        int user = user(call, call.text("user"));
        JsonArray given = call.body().has("availability") ? call.body().getAsJsonArray("availability") : new JsonArray();
        for (JsonElement element : given) {
            JsonObject row = element.getAsJsonObject();
            if (time(row, "available_to").isBefore(time(row, "available_from"))) {
                throw Router.refuse(400, "non_field_errors", "The end of the time range is before its start.");
            }
            String exception = text(row, "exception");
            if (!exception.isEmpty() && exceptions(user).stream().noneMatch(e -> e.get("id").getAsString().equals(exception))) {
                throw Router.refuse(400, "exception", "No such exclusion.");
            }
        }
        JsonArray saved = new JsonArray();
        for (JsonElement element : given) {
            JsonObject row = element.getAsJsonObject();
            String exception = text(row, "exception");
            JsonObject stored = null;
            for (JsonObject other : rows(user, exception)) {
                if (other.get("day").getAsInt() == row.get("day").getAsInt()) {
                    stored = other;
                }
            }
            if (stored == null) {
                stored = store.add("availability", new JsonObject());
            }
            stored.addProperty("user", user);
            stored.add("day", row.get("day"));
            stored.addProperty("available_from", text(row, "available_from"));
            stored.addProperty("available_to", text(row, "available_to"));
            stored.addProperty("na", row.has("na") && row.get("na").getAsBoolean());
            stored.addProperty("exception", exception);
            saved.add(stored);
        }
        return saved;
    }

    /** IApiRequest.availability_exception: body {user, date_from, date_to, notes}; a new exclusion. */
    private JsonElement addException(Router.Call call) {
        int user = user(call, call.text("user"));
        JsonObject exception = new JsonObject();
        fill(exception, call);
        exception.addProperty("user", user);
        store.add("availability_exceptions", exception);
        return shown(exception);
    }

    /** IApiRequest.edit_availability_exception: the user's exclusion gets the new range and notes. */
    private JsonElement editException(Router.Call call) {
        JsonObject exception = ownException(call);
        fill(exception, call);
        return shown(exception);
    }

    /** IApiRequest.delete_availability_exception: the exclusion and its rows are no longer shown. */
    private JsonElement deleteException(Router.Call call) {
        ownException(call).addProperty("deleted", true);
        return new JsonObject();
    }

    private void fill(JsonObject exception, Router.Call call) {
        LocalDate from = parse(call.text("date_from"), "date_from");
        LocalDate to = parse(call.text("date_to"), "date_to");
        if (to.isBefore(from)) {
            throw Router.refuse(400, "date_to", "The end of the range is before its start.");
        }
        exception.addProperty("date_from", from.format(DAY));
        exception.addProperty("date_to", to.format(DAY));
        exception.addProperty("notes", call.text("notes"));
    }

    private JsonObject ownException(Router.Call call) {
        for (JsonObject exception : exceptions(call.user.get("id").getAsInt())) {
            if (exception.get("id").getAsInt() == call.pathInt("id")) {
                return exception;
            }
        }
        throw Router.refuse(404, "detail", "Not found.");
    }

    private JsonObject shown(JsonObject exception) {
        JsonObject shown = exception.deepCopy();
        shown.remove("user");
        shown.add("availability", new JsonArray());
        return shown;
    }

    /** The user named by the request, who must be the token's user. */
    private static int user(Router.Call call, String given) {
        int own = call.user.get("id").getAsInt();
        if (given != null && !given.isEmpty() && Integer.parseInt(given) != own) {
            throw Router.refuse(403, "detail", "You do not have permission to perform this action.");
        }
        return own;
    }

    private List<JsonObject> rows(int user, String exception) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : store.all("availability")) {
            if (row.get("user").getAsInt() == user && text(row, "exception").equals(exception)) {
                found.add(row);
            }
        }
        found.sort(Comparator.comparingInt(row -> row.get("day").getAsInt()));
        return found;
    }

    private List<JsonObject> exceptions(int user) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject exception : store.all("availability_exceptions")) {
            if (exception.get("user").getAsInt() == user && !exception.has("deleted")) {
                found.add(exception);
            }
        }
        return found;
    }

    private static String text(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    private static LocalTime time(JsonObject row, String field) {
        try {
            return LocalTime.parse(text(row, field), TIME);
        } catch (DateTimeParseException e) {
            throw Router.refuse(400, field, "Enter a valid time.");
        }
    }

    private static LocalDate date(JsonObject exception, String field) {
        return LocalDate.parse(exception.get(field).getAsString(), DAY);
    }

    private static LocalDate parse(String text, String field) {
        try {
            return LocalDate.parse(text, DAY);
        } catch (DateTimeParseException e) {
            throw Router.refuse(400, field, "Enter a valid date.");
        }
    }
}
