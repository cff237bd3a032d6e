package route.genie.navigator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * Stand-in backend (test code): the open orders that drivers may claim (the app's taxi sheet),
 * computed from the orders in the Store that the dispatcher has opened ("available": true). The
 * count goes to every driver socket ("available_orders"); the list
 * (/api/v1/orders/available_orders/) and a driver's claim (/api/v1/orders/request_available_order/),
 * which puts the order on the driver's shift in progress unless another driver took it first.
 */
public final class AvailableOrderApi {

    private final Store store;
    private final Sockets sockets;

    AvailableOrderApi(Router router, Store store, Sockets sockets) {
        this.store = store;
        this.sockets = sockets;
        router.user("GET", "/api/v1/orders/available_orders/", this::list);
        router.user("POST", "/api/v1/orders/request_available_order/", call -> DriverOrders.view(
                claim(call.user, call.text("order"), call.text("route"))));
    }

    /** The dispatcher opens an unassigned order to all drivers and tells them how many are open. */
    public void open(int orderId) {
        synchronized (store) {
            store.find("orders", "id", orderId).addProperty("available", true);
            announce();
        }
    }

    /** Another driver claims the order from that driver's own device, as the endpoint does. */
    public void claimAs(String username, int orderId) {
        synchronized (store) {
            JsonObject user = store.find("users", "username", username);
            claim(user, String.valueOf(orderId), DriverOrders.shift(store, user).get("id").getAsString());
        }
    }

    /** IApiRequest.getAvailableOrders: one page with every open order, for drivers who may see them. */
    private JsonElement list(Router.Call call) {
        if (!call.user.getAsJsonObject("profile").get("can_see_available_orders").getAsBoolean()) {
            throw Router.refuse(403, "detail", "You do not have permission to perform this action.");
        }
        JsonArray results = new JsonArray();
        for (JsonObject order : store.all("orders")) {
            if (open(order)) {
                results.add(DriverOrders.view(order));
            }
        }
        JsonObject page = new JsonObject();
        page.add("next", JsonNull.INSTANCE);
        page.add("previous", JsonNull.INSTANCE);
        page.add("results", results);
        return page;
    }

    /** IApiRequest.request_available_order: body {order, route}; route is the user's shift in progress. */
    private JsonObject claim(JsonObject user, String orderId, String route) {
        JsonObject shift = DriverOrders.shift(store, user);
        JsonObject order = store.find("orders", "id", orderId);
        if (shift == null || !shift.get("id").getAsString().equals(route)) {
            throw Router.refuse(400, "non_field_errors", "Start your shift before taking an order.");
        }
        if (order == null || !order.has("available")) {
            throw Router.refuse(404, "detail", "Not found.");
        }
        if (!open(order)) {
            throw Router.refuse(400, "non_field_errors", "Order #" + orderId + " was already taken by another driver.");
        }
        order.add("route", shift.get("id"));
        order.addProperty("available", false);
        DriverOrders.setStatus(order, 3, "Assigned");
        announce();
        return order;
    }

    private void announce() {
        int count = 0;
        for (JsonObject order : store.all("orders")) {
            count += open(order) ? 1 : 0;
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", count);
        DriverOrders.push(sockets, null, "available_orders", data);
    }

    private static boolean open(JsonObject order) {
        return order.has("available") && order.get("available").getAsBoolean() && order.get("status").getAsInt() == 0;
    }
}
