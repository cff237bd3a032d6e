package route.genie.navigator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;

/**
 * Stand-in backend (test code): what the order endpoints of PaymentApi, MultiLoadApi, RunLegApi,
 * AvailableOrderApi, WillCallApi and CancelApi share: the driver's shift in progress, the orders on
 * it, an order as the app's Order model reads it and the pushes on the driver socket.
 */
final class DriverOrders {

    private DriverOrders() {
    }

    /** The user's shift in progress, or null. */
    static JsonObject shift(Store store, JsonObject user) {
        for (JsonObject shift : store.all("shifts")) {
            if (shift.get("driver").equals(user.get("id")) && shift.get("status").getAsInt() == 2) {
                return shift;
            }
        }
        return null;
    }

    /** The order with this id on the user's shift in progress; refused with 404 otherwise. */
    static JsonObject onShift(Store store, JsonObject user, String id) {
        JsonObject order = store.find("orders", "id", id);
        JsonObject shift = shift(store, user);
        if (order == null || shift == null || order.get("route").getAsInt() != shift.get("id").getAsInt()) {
            throw Router.refuse(404, "detail", "Not found.");
        }
        return order;
    }

    static void setStatus(JsonObject order, int status, String value) {
        order.addProperty("status", status);
        order.addProperty("status_value", value);
    }

    /** Gives the order back to the dispatcher. */
    static void unassign(JsonObject order) {
        order.addProperty("route", 0);
        setStatus(order, 0, "Unassigned");
    }

    /** The order as the app's Order model reads it (the notes are read on their own endpoint). */
    static JsonObject view(JsonObject order) {
        JsonObject answer = order.deepCopy();
        answer.remove("route");
        answer.add("notes", new JsonArray());
        return answer;
    }

    /** The orders with these ids, as the app reads them. */
    static JsonArray views(Store store, JsonArray ids) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            list.add(view(store.find("orders", "id", id.getAsInt())));
        }
        return list;
    }

    /** Sends {type, data} on the driver socket of this user, or of every driver when user is null. */
    static void push(Sockets sockets, JsonObject user, String type, JsonElement data) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.add("data", data);
        for (WebSocket conn : sockets.getConnections()) {
            JsonObject state = conn.getAttachment();
            if (state != null && state.has("user") && state.get("path").getAsString().equals("/ws/driver")
                    && (user == null || user.get("id").equals(state.get("user")))) {
                conn.send(message.toString());
            }
        }
    }
}
