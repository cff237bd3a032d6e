package route.genie.navigator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;

/**
 * Stand-in backend (test code): a driver's breaks, kept on the shift in the Store as a list of
 * {start, minutes, end?} (epoch milliseconds). The dispatcher's side (startBreak, endBreak) is
 * called by the tests and pushes "at_break" / "out_break" on the driver's socket; the app reads
 * the state with /api/v1/vehicles/break/{route}/. The company's breaks_per_shift caps the breaks.
 */
public final class BreakApi {

    private final Store store;
    private final Sockets sockets;

    BreakApi(Router router, Store store, Sockets sockets) {
        this.store = store;
        this.sockets = sockets;
        router.user("GET", "/api/v1/vehicles/break/{route}/", this::breakState);
    }

    /** IApiRequest.getBreak: the break state of one of the user's shifts. */
    private JsonElement breakState(Router.Call call) {
        JsonObject shift = store.find("shifts", "id", call.pathInt("route"));
        if (shift == null || shift.get("driver").getAsInt() != call.user.get("id").getAsInt()) {
            throw Router.refuse(404, "detail", "Not found.");
        }
        return state(shift);
    }

    /** The dispatcher puts the shift's driver on a break of this many minutes; returns the state pushed. */
    public JsonObject startBreak(int route, int minutes) {
        synchronized (store) {
            JsonObject shift = shiftInProgress(route);
            if (!state(shift).get("can_go_to_break").getAsBoolean()) {
                throw new IllegalStateException("The driver can't go to a break now.");
            }
            JsonObject taken = new JsonObject();
            taken.addProperty("start", System.currentTimeMillis());
            taken.addProperty("minutes", minutes);
            breaks(shift).add(taken);
            return push(shift, "at_break");
        }
    }

    /** The dispatcher ends the driver's break before its time; returns the state pushed. */
    public JsonObject endBreak(int route) {
        synchronized (store) {
            JsonObject shift = shiftInProgress(route);
            if (!state(shift).get("at_break").getAsBoolean()) {
                throw new IllegalStateException("The driver is not at a break.");
            }
            JsonArray breaks = breaks(shift);
            breaks.get(breaks.size() - 1).getAsJsonObject().addProperty("end", System.currentTimeMillis());
            return push(shift, "out_break");
        }
    }

    /** True while a socket of this user has passed init. */
    public boolean online(int user) {
        for (WebSocket conn : sockets.getConnections()) {
            JsonObject state = conn.getAttachment();
            if (state != null && state.has("user") && state.get("user").getAsInt() == user) {
                return true;
            }
        }
        return false;
    }

    private JsonObject shiftInProgress(int route) {
        JsonObject shift = store.find("shifts", "id", route);
        if (shift == null || shift.get("status").getAsInt() != 2) {
            throw new IllegalStateException("Shift " + route + " is not in progress.");
        }
        return shift;
    }

    private JsonObject push(JsonObject shift, String type) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.add("data", state(shift));
        for (WebSocket conn : sockets.getConnections()) {
            JsonObject state = conn.getAttachment();
            if (state != null && state.has("user") && state.get("user").equals(shift.get("driver"))) {
                conn.send(message.toString());
            }
        }
        return message.getAsJsonObject("data");
    }

    private static JsonArray breaks(JsonObject shift) {
        if (!shift.has("breaks")) {
            shift.add("breaks", new JsonArray());
        }
        return shift.getAsJsonArray("breaks");
    }

    /** The shift's break state as the app's BreakResponse reads it. */
    private JsonObject state(JsonObject shift) {
        long now = System.currentTimeMillis();
        JsonArray breaks = breaks(shift);
        JsonObject last = breaks.size() == 0 ? null : breaks.get(breaks.size() - 1).getAsJsonObject();
        long end = last == null ? 0 : last.has("end") ? last.get("end").getAsLong()
                : last.get("start").getAsLong() + last.get("minutes").getAsLong() * 60_000L;
        boolean atBreak = last != null && now < end;
        int left = store.company().get("breaks_per_shift").getAsInt() - breaks.size();
        long minutesLeft = atBreak ? (end - now + 59_999) / 60_000 : 0;
        JsonObject state = new JsonObject();
        state.addProperty("breaks_left", Math.max(left, 0));
        state.addProperty("time_left", atBreak ? minutesLeft + " min" : "");
        state.addProperty("time_left_minutes", minutesLeft);
        state.addProperty("last_break_time_ago", last == null || atBreak ? null : (now - end) / 60_000 + " min");
        state.addProperty("at_break", atBreak);
        state.addProperty("can_go_to_break", !atBreak && left > 0 && shift.get("status").getAsInt() == 2);
        state.addProperty("can_go_out_of_break", atBreak);
        return state;
    }
}
