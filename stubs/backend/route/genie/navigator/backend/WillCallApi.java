package route.genie.navigator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend (test code): will-call orders, the return trips that wait (status 7) until the
 * client calls, computed from the orders in the Store. A driver who manages will-calls lists them
 * (/api/v1/orders/future_orders/ with will_calls, through OrderApi) and dispatches one to the
 * shift in progress (/api/v1/orders/dispatch_now_by_driver/), where it becomes an assigned order.
 */
final class WillCallApi {

    private final Store store;

    WillCallApi(Router router, Store store) {
        this.store = store;
        router.user("POST", "/api/v1/orders/dispatch_now_by_driver/", this::dispatch);
    }

    /** The will-call orders waiting for a call, for a driver who manages them. */
    static JsonArray list(Store store, JsonObject user) {
        manager(user);
        JsonArray list = new JsonArray();
        for (JsonObject order : store.all("orders")) {
            if (waiting(order)) {
                list.add(DriverOrders.view(order));
            }
        }
        return list;
    }

    /** IApiRequest.dispatch_now_by_driver: body {order, assigning_route}; the route is the user's shift in progress. */
    private JsonElement dispatch(Router.Call call) {
        manager(call.user);
        JsonObject shift = DriverOrders.shift(store, call.user);
        JsonObject order = store.find("orders", "id", call.text("order"));
        if (shift == null || !shift.get("id").getAsString().equals(call.text("assigning_route"))) {
            throw Router.refuse(400, "non_field_errors", "Start your shift before dispatching an order.");
        }
        if (order == null || !waiting(order)) {
            throw Router.refuse(400, "non_field_errors", "Order #" + call.text("order") + " is not waiting for a call.");
        }
        order.add("route", shift.get("id"));
        order.addProperty("will_call", false);
        DriverOrders.setStatus(order, 3, "Assigned");
        return DriverOrders.view(order);
    }

    private static void manager(JsonObject user) {
        if (!user.getAsJsonObject("profile").get("manage_will_calls").getAsBoolean()) {
            throw Router.refuse(403, "detail", "You do not have permission to perform this action.");
        }
    }

    private static boolean waiting(JsonObject order) {
        return order.has("will_call") && order.get("will_call").getAsBoolean() && order.get("status").getAsInt() == 7;
    }
}
