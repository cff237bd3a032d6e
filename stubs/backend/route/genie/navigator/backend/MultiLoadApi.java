package route.genie.navigator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend (test code): multi-loads (shared rides), computed from the "multiloads" and
 * orders in the Store. The dispatcher offers a group of orders to the driver's shift in progress
 * (offer, pushed as "multiload"); the driver's open offers (/api/v1/orders/driver_multiloads/) and
 * the driver's answer (/api/v1/orders/accept_multiload/): the listed orders are assigned, the
 * others go back to the dispatcher. A multiload's status: 1 offered, 2 answered.
 */
public final class MultiLoadApi {

    private final Store store;
    private final Sockets sockets;

    MultiLoadApi(Router router, Store store, Sockets sockets) {
        this.store = store;
        this.sockets = sockets;
        router.user("GET", "/api/v1/orders/driver_multiloads/", this::offered);
        router.user("POST", "/api/v1/orders/accept_multiload/", this::accept);
    }

    /** The dispatcher offers these unassigned orders together to the user's shift in progress. */
    public void offer(String username, int... orderIds) {
        synchronized (store) {
            JsonObject user = store.find("users", "username", username);
            JsonObject shift = DriverOrders.shift(store, user);
            JsonObject load = new JsonObject();
            JsonArray ids = new JsonArray();
            for (int id : orderIds) {
                JsonObject order = store.find("orders", "id", id);
                if (shift == null || order == null || order.get("status").getAsInt() != 0) {
                    throw new IllegalStateException("Order " + id + " cannot be offered to " + username);
                }
                order.add("route", shift.get("id"));
                DriverOrders.setStatus(order, 2, "New");
                ids.add(id);
            }
            load.add("route", shift.get("id"));
            load.add("orders", ids);
            load.addProperty("status", 1);
            load.addProperty("kind", 1);
            load.addProperty("kind_value", "Shared ride");
            store.add("multiloads", load);
            DriverOrders.push(sockets, user, "multiload", view(load));
        }
    }

    /** IApiRequest.getMultiLoad: the offered multiloads on the user's shift in progress. */
    private JsonElement offered(Router.Call call) {
        JsonObject shift = DriverOrders.shift(store, call.user);
        JsonArray list = new JsonArray();
        for (JsonObject load : store.all("multiloads")) {
            if (shift != null && load.get("route").equals(shift.get("id")) && load.get("status").getAsInt() == 1) {
                list.add(view(load));
            }
        }
        return list;
    }

    /** IApiRequest.acceptMultiLoad: body {multiload, orders}; the listed orders of the offer are assigned. */
    private JsonElement accept(Router.Call call) {
        JsonObject load = store.find("multiloads", "id", call.text("multiload"));
        JsonObject shift = DriverOrders.shift(store, call.user);
        if (load == null || shift == null || !load.get("route").equals(shift.get("id")) || load.get("status").getAsInt() != 1) {
            throw Router.refuse(400, "non_field_errors", "This multi-load is no longer offered to you.");
        }
        JsonArray accepted = call.body().has("orders") ? call.body().getAsJsonArray("orders") : new JsonArray();
        for (JsonElement id : load.getAsJsonArray("orders")) {
            JsonObject order = store.find("orders", "id", id.getAsInt());
            if (accepted.contains(id)) {
                DriverOrders.setStatus(order, 3, "Assigned");
                JsonObject group = new JsonObject();
                group.add("id", load.get("id"));
                group.add("kind", load.get("kind"));
                order.add("multiload", group);
            } else {
                DriverOrders.unassign(order);
            }
        }
        load.add("orders", accepted);
        load.addProperty("status", 2);
        return view(load);
    }

    private JsonObject view(JsonObject load) {
        JsonObject answer = load.deepCopy();
        answer.remove("route");
        answer.remove("status");
        answer.addProperty("is_viewed", load.get("status").getAsInt() != 1);
        answer.add("orders", DriverOrders.views(store, load.getAsJsonArray("orders")));
        return answer;
    }
}
