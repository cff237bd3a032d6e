package route.genie.navigator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;

/**
 * Stand-in backend (test code): a driver's orders on the company API, computed from the orders
 * and shifts in the Store (an order's "route" is the id of the shift it is on, 0 when it is with
 * the dispatcher): the active orders of the shift in progress (/api/v1/orders/driver_order/?active_only=1),
 * the orders of later shifts (/api/v1/orders/future_orders/), the driver's answers to an order
 * (/api/v1/orders/update_by_driver/) and the dispatcher's offer pushed on the driver socket ("new_order").
 * Order status: 0 unassigned, 1 offered (to view), 2 offered (to accept or decline), 3 assigned,
 * 5 in route, 6 loaded, 9 no-show, 10 completed.
 */
final class OrderApi {

    private final Store store;
    private final Sockets sockets;
    /** The order history (driver_order/?history_only=1), served by OrderDetailApi. */
    Router.Handler history;
    /** The trip actions (start, call_out, no_show, finish) that update_by_driver hands on. */
    TripApi trips;

    OrderApi(Router router, Store store, Sockets sockets) {
        this.store = store;
        this.sockets = sockets;
        router.user("GET", "/api/v1/orders/driver_order/", this::driverOrders);
        router.user("POST", "/api/v1/orders/future_orders/", this::futureOrders);
        router.user("POST", "/api/v1/orders/update_by_driver/", this::updateByDriver);
    }

    /** IApiRequest.getActiveOrders: query active_only=1; the orders of the user's shift in progress still to run. */
    private JsonElement driverOrders(Router.Call call) {
        if ("1".equals(call.query.get("history_only")) && history != null) {
            return history.handle(call);
        }
        if (!"1".equals(call.query.get("active_only"))) {
            throw Router.refuse(400, "detail", "Only active_only=1 is served.");
        }
        JsonObject shift = current(call.user);
        JsonArray list = new JsonArray();
        for (JsonObject order : store.all("orders")) {
            int status = order.get("status").getAsInt();
            if (shift != null && order.get("route").getAsInt() == shift.get("id").getAsInt()
                    && status >= 1 && status <= 6) {
                list.add(order(order));
            }
        }
        return list;
    }

    /** IApiRequest.getFutureOrders: body {will_calls}; the orders on the user's scheduled shifts, or the will-calls. */
    private JsonElement futureOrders(Router.Call call) {
        if (call.body().has("will_calls") && call.body().get("will_calls").getAsBoolean()) {
            return WillCallApi.list(store, call.user);
        }
        JsonArray list = new JsonArray();
        for (JsonObject order : store.all("orders")) {
            JsonObject shift = store.find("shifts", "id", order.get("route").getAsInt());
            if (shift != null && shift.get("driver").equals(call.user.get("id")) && shift.get("status").getAsInt() == 1) {
                list.add(order(order));
            }
        }
        return list;
    }

    /**
     * IApiRequest.updateStatusOrder: body {order, status, accepted}. "view" takes an offer: a
     * status-1 order is assigned; a status-2 one is assigned when accepted and goes back to the
     * dispatcher when declined. "in_route" sends the driver to an assigned order. The trip's
     * actions (start, call_out, no_show, finish) go to TripApi.
     */
    private JsonElement updateByDriver(Router.Call call) {
        JsonObject order = store.find("orders", "id", call.text("order"));
        JsonObject shift = current(call.user);
        if (order == null || shift == null || order.get("route").getAsInt() != shift.get("id").getAsInt()) {
            throw Router.refuse(404, "detail", "Not found.");
        }
        int status = order.get("status").getAsInt();
        String action = call.text("status");
        if (action.equals("view") && (status == 1 || status == 2)) {
            boolean accepted = !call.body().has("accepted") || call.body().get("accepted").getAsBoolean();
            if (status == 1 || accepted) {
                setStatus(order, 3, "Assigned");
            } else {
                setStatus(order, 0, "Unassigned");
                order.addProperty("route", 0);
            }
        } else if (action.equals("in_route") && status == 3 && TripApi.fakeStatus(order) == 0) {
            trips.goTo(order);
        } else if (!trips.driverAction(order, action, call)) {
            throw Router.refuse(400, "non_field_errors", "Order #" + order.get("id").getAsInt()
                    + " cannot be set to " + action + " from " + order.get("status_value").getAsString() + ".");
        }
        return order(order);
    }

    /**
     * The dispatcher's offer: puts the order on the driver's shift in progress as an order to view
     * (status 1) or to accept or decline (status 2) and pushes it on the driver's socket.
     */
    void offer(int orderId, String username, boolean toAccept) {
        JsonObject order = store.find("orders", "id", orderId);
        JsonObject user = store.find("users", "username", username);
        JsonObject shift = current(user);
        if (order == null || shift == null || order.get("status").getAsInt() != 0) {
            throw new IllegalStateException("Order " + orderId + " cannot be offered to " + username);
        }
        order.add("route", shift.get("id"));
        setStatus(order, toAccept ? 2 : 1, "New");
        JsonObject push = new JsonObject();
        push.addProperty("type", "new_order");
        push.add("data", order(order));
        for (WebSocket conn : sockets.getConnections()) {
            JsonObject state = conn.getAttachment();
            if (state != null && user.get("id").equals(state.get("user"))) {
                conn.send(push.toString());
            }
        }
    }

    private JsonObject current(JsonObject user) {
        for (JsonObject shift : store.all("shifts")) {
            if (shift.get("driver").equals(user.get("id")) && shift.get("status").getAsInt() == 2) {
                return shift;
            }
        }
        return null;
    }

    private static void setStatus(JsonObject order, int status, String value) {
        order.addProperty("status", status);
        order.addProperty("status_value", value);
    }

    /** The order as the app's Order model reads it (the notes are read on their own endpoint). */
    static JsonObject order(JsonObject order) {
        JsonObject answer = order.deepCopy();
        answer.remove("route");
        answer.add("notes", new JsonArray());
        return answer;
    }
}
