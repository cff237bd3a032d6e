package route.genie.navigator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend (test code): run legs, computed from the "run_legs" and orders in the Store.
 * The dispatcher offers a leg of orders to the driver's shift in progress ("new_run_leg"), changes
 * it ("update_run_leg") or takes it back ("unassign_run_leg"); the driver's open offers
 * (/api/v1/orders/driver_run_legs/) and the driver's answer (/api/v1/orders/accept_run_leg/):
 * confirmed, its orders are assigned; declined, they go back to the dispatcher. A leg's status:
 * 1 offered, 2 accepted, 3 declined or taken back.
 */
public final class RunLegApi {

    private final Store store;
    private final Sockets sockets;

    RunLegApi(Router router, Store store, Sockets sockets) {
        this.store = store;
        this.sockets = sockets;
        router.user("GET", "/api/v1/orders/driver_run_legs/", this::offered);
        router.user("POST", "/api/v1/orders/accept_run_leg/", this::accept);
    }

    /** The dispatcher offers a leg of these unassigned orders to the user's shift in progress; returns its id. */
    public int offer(String username, int... orderIds) {
        synchronized (store) {
            JsonObject user = store.find("users", "username", username);
            JsonObject shift = DriverOrders.shift(store, user);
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
            JsonObject leg = new JsonObject();
            leg.add("route", shift.get("id"));
            leg.add("orders", ids);
            leg.addProperty("status", 1);
            store.add("run_legs", leg);
            DriverOrders.push(sockets, user, "new_run_leg", view(leg));
            return leg.get("id").getAsInt();
        }
    }

    /** The dispatcher moves the pick-up time of the leg's orders and tells the driver. */
    public void update(int legId, String initialTime) {
        synchronized (store) {
            JsonObject leg = store.find("run_legs", "id", legId);
            for (JsonElement id : leg.getAsJsonArray("orders")) {
                store.find("orders", "id", id.getAsInt()).addProperty("initial_time", initialTime);
            }
            DriverOrders.push(sockets, driver(leg), "update_run_leg", view(leg));
        }
    }

    /** The dispatcher takes the leg back: its orders leave the driver's shift. */
    public void unassign(int legId) {
        synchronized (store) {
            JsonObject leg = store.find("run_legs", "id", legId);
            JsonObject user = driver(leg);
            JsonObject message = view(leg);
            for (JsonElement id : leg.getAsJsonArray("orders")) {
                DriverOrders.unassign(store.find("orders", "id", id.getAsInt()));
            }
            leg.addProperty("status", 3);
            DriverOrders.push(sockets, user, "unassign_run_leg", message);
        }
    }

    /** IApiRequest.driver_run_legs: the offered legs on the user's shift in progress. */
    private JsonElement offered(Router.Call call) {
        JsonObject shift = DriverOrders.shift(store, call.user);
        JsonArray list = new JsonArray();
        for (JsonObject leg : store.all("run_legs")) {
            if (shift != null && leg.get("route").equals(shift.get("id")) && leg.get("status").getAsInt() == 1) {
                list.add(view(leg));
            }
        }
        return list;
    }

    /** IApiRequest.accept_run_leg: body {run_leg, confirm}. */
    private JsonElement accept(Router.Call call) {
        JsonObject leg = store.find("run_legs", "id", call.text("run_leg"));
        JsonObject shift = DriverOrders.shift(store, call.user);
        if (leg == null || shift == null || !leg.get("route").equals(shift.get("id")) || leg.get("status").getAsInt() != 1) {
            throw Router.refuse(400, "non_field_errors", "This run leg is no longer offered to you.");
        }
        boolean confirm = call.body().has("confirm") && call.body().get("confirm").getAsBoolean();
        JsonObject answer = view(leg);
        for (JsonElement id : leg.getAsJsonArray("orders")) {
            JsonObject order = store.find("orders", "id", id.getAsInt());
            if (confirm) {
                DriverOrders.setStatus(order, 3, "Assigned");
            } else {
                DriverOrders.unassign(order);
            }
        }
        leg.addProperty("status", confirm ? 2 : 3);
        return confirm ? view(leg) : answer;
    }

    private JsonObject driver(JsonObject leg) {
        return store.find("users", "id", store.find("shifts", "id", leg.get("route").getAsInt()).get("driver").getAsInt());
    }

    private JsonObject view(JsonObject leg) {
        JsonObject answer = new JsonObject();
        answer.add("id", leg.get("id"));
        answer.add("orders", DriverOrders.views(store, leg.getAsJsonArray("orders")));
        return answer;
    }
}
