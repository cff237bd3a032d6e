package route.genie.navigator.backend;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * Stand-in backend (test code): the dispatcher's side of the driver socket. Each call changes the
 * Store as the dispatcher's console would and sends the message that tells the driver, computed
 * from the changed data and carrying a hash that the app acknowledges with "read_hash" (see
 * Sockets). Tests call it to play the dispatcher.
 */
public final class Dispatcher {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm");

    private final Store store;
    private final Sockets sockets;
    private final MessageApi messages;

    Dispatcher(Store store, Sockets sockets, MessageApi messages) {
        this.store = store;
        this.sockets = sockets;
        this.messages = messages;
    }

    /** Cancels an order on a shift in progress: "cancel_order" with the canceled order. */
    public void cancelOrder(int orderId) {
        synchronized (store) {
            JsonObject order = onShift(orderId);
            setStatus(order, 8, "Canceled");
            send(driverOf(order), "cancel_order", OrderApi.order(order));
        }
    }

    /** Takes an order back from the driver: "unassign_order"; the order is the dispatcher's again. */
    public void unassignOrder(int orderId) {
        synchronized (store) {
            JsonObject order = onShift(orderId);
            int driver = driverOf(order);
            setStatus(order, 0, "Unassigned");
            order.addProperty("route", 0);
            send(driver, "unassign_order", OrderApi.order(order));
        }
    }

    /** Sets an order's status by hand: "manual_order_update" with the changed order. */
    public void updateOrder(int orderId, int status, String statusValue) {
        synchronized (store) {
            JsonObject order = onShift(orderId);
            setStatus(order, status, statusValue);
            send(driverOf(order), "manual_order_update", OrderApi.order(order));
        }
    }

    /** An offer that the driver left unanswered goes back to the dispatcher: "auto_decline". */
    public void autoDecline(int orderId) {
        synchronized (store) {
            JsonObject order = onShift(orderId);
            int status = order.get("status").getAsInt();
            if (status != 1 && status != 2) {
                throw new IllegalStateException("Order " + orderId + " is not offered.");
            }
            int driver = driverOf(order);
            setStatus(order, 0, "Unassigned");
            order.addProperty("route", 0);
            send(driver, "auto_decline", orderId(order));
        }
    }

    /** Tells the driver at the pick-up to wait this many minutes more: "keep_waiting". */
    public void keepWaiting(int orderId, int minutes) {
        synchronized (store) {
            JsonObject order = onShift(orderId);
            order.addProperty("wait_time", minutes);
            JsonObject data = orderId(order);
            data.addProperty("wait_time", minutes);
            send(driverOf(order), "keep_waiting", data);
        }
    }

    /** Approves the driver's no-show: the order is a no-show and leaves the route ("no_show_approve"). */
    public void approveNoShow(int orderId) {
        synchronized (store) {
            JsonObject order = onShift(orderId);
            setStatus(order, 9, "No show");
            send(driverOf(order), "no_show_approve", orderId(order));
        }
    }

    /** Redispatches an order to another shift: "route_changed" to the driver of the shift it leaves. */
    public void redispatch(int orderId, int toRoute) {
        synchronized (store) {
            JsonObject order = onShift(orderId);
            int driver = driverOf(order);
            JsonObject data = new JsonObject();
            data.add("route", order.get("route"));
            order.addProperty("route", toRoute);
            send(driver, "route_changed", data);
        }
    }

    /** The dispatcher's note about the driver's vehicle: "maintenance_message". */
    public void maintenanceMessage(String username, String text) {
        synchronized (store) {
            JsonObject user = user(username);
            JsonObject vehicle = store.find("vehicles", "id", user.get("vehicle").getAsInt());
            JsonObject data = new JsonObject();
            data.addProperty("maintenance_message", vehicle.get("vehicle_id").getAsString() + ": " + text);
            send(user.get("id").getAsInt(), "maintenance_message", data);
        }
    }

    /**
     * Takes a vehicle out of service: the shift in progress in it ends and its driver gets
     * "maintenance_status" (the device stays logged in).
     */
    public void vehicleToMaintenance(int vehicleId) {
        synchronized (store) {
            JsonObject vehicle = store.find("vehicles", "id", vehicleId);
            vehicle.addProperty("status", 2);
            vehicle.addProperty("status_value", "Maintenance");
            for (JsonObject shift : store.all("shifts")) {
                if (shift.get("status").getAsInt() == 2 && shift.get("vehicle_id").equals(vehicle.get("vehicle_id"))) {
                    end(shift);
                    send(shift.get("driver").getAsInt(), "maintenance_status", mustLogout(false));
                }
            }
        }
    }

    /** Reminds the driver of the next scheduled shift: "next_route_start_notification". */
    public void nextRouteStart(String username) {
        synchronized (store) {
            JsonObject user = user(username);
            JsonObject next = null;
            for (JsonObject shift : store.all("shifts")) {
                if (shift.get("driver").equals(user.get("id")) && shift.get("status").getAsInt() == 1
                        && (next == null || planStart(shift).isBefore(planStart(next)))) {
                    next = shift;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("text", next == null ? "" : "Your next route starts at " + next.get("plan_start").getAsString()
                    + " in vehicle " + next.get("vehicle_id").getAsString() + ".");
            send(user.get("id").getAsInt(), "next_route_start_notification", data);
        }
    }

    /** Publishes a new app version: the company's app_version changes and every driver gets "update_app". */
    public void releaseApp(String version) {
        synchronized (store) {
            store.company().addProperty("app_version", version);
            for (JsonObject user : store.all("users")) {
                if (user.get("role").getAsString().equals("driver")) {
                    JsonObject data = new JsonObject();
                    data.addProperty("text", version);
                    send(user.get("id").getAsInt(), "update_app", data);
                }
            }
        }
    }

    /**
     * Answers the driver's login that waits for approval ("force" or "delay", see ShiftApi): an
     * accepted one starts the shift; "notification_info" with the kind and the answer.
     */
    public void answerLogin(String username, boolean accepted) {
        synchronized (store) {
            JsonObject user = user(username);
            JsonObject pending = user.getAsJsonObject("pending_login");
            if (pending == null) {
                throw new IllegalStateException(username + " has no login waiting for approval.");
            }
            user.remove("pending_login");
            JsonObject shift = store.find("shifts", "id", pending.get("shift").getAsInt());
            shift.addProperty("status", 1);
            shift.addProperty("status_value", "Scheduled");
            if (accepted) {
                ShiftApi.start(shift, user, store.find("vehicles", "id", pending.get("vehicle").getAsInt()));
            }
            JsonObject data = new JsonObject();
            data.add("kind", pending.get("kind"));
            data.addProperty("accepted", accepted);
            send(user.get("id").getAsInt(), "notification_info", data);
        }
    }

    /**
     * Ends the driver's shift from the console: "unset_driver"; when the device must log out,
     * the driver's session ends too.
     */
    public void unsetDriver(String username, boolean deviceMustLogout) {
        synchronized (store) {
            JsonObject user = user(username);
            end(inProgress(user));
            send(user.get("id").getAsInt(), "unset_driver", mustLogout(deviceMustLogout));
            if (deviceMustLogout) {
                store.endSession(user);
            }
        }
    }

    /** Asks the driver to end the shift now: "unset_driver_ready" (the shift stays until the driver's logout). */
    public void unsetDriverReady(String username) {
        synchronized (store) {
            JsonObject user = user(username);
            inProgress(user);
            send(user.get("id").getAsInt(), "unset_driver_ready", new JsonObject());
        }
    }

    /** The driver is back at the depot: "depot_prepare_logout" with the minutes left before the logout. */
    public void depotPrepareLogout(String username, int minutes) {
        synchronized (store) {
            JsonObject user = user(username);
            inProgress(user);
            JsonObject data = new JsonObject();
            data.addProperty("wait_time", minutes);
            send(user.get("id").getAsInt(), "depot_prepare_logout", data);
        }
    }

    /** The crew member (role "assistant" or "attendant") leaves the driver's shift from another device. */
    public void crewLogout(String driver, String role) {
        synchronized (store) {
            JsonObject user = user(driver);
            JsonObject shift = inProgress(user);
            store.endSession(store.find("users", "id", shift.get(role).getAsInt()));
            shift.remove(role);
            send(user.get("id").getAsInt(), "logout_" + role, new JsonObject());
        }
    }

    /** The attendant logs into the driver's shift from another device: "login_attendant" with the attendant. */
    public void attendantLogin(String driver, String attendant) {
        synchronized (store) {
            JsonObject user = user(driver);
            JsonObject member = user(attendant);
            inProgress(user).add("attendant", member.get("id"));
            JsonObject data = new JsonObject();
            data.add("attendant", EndShiftApi.crewMember(store, member));
            send(user.get("id").getAsInt(), "login_attendant", data);
        }
    }

    /** A staff user types in a thread ("typing") or stops ("end_typing"), passed on to the others. */
    public void typing(String username, int thread, boolean typing) {
        synchronized (store) {
            JsonObject state = new JsonObject();
            state.add("user", user(username).get("id"));
            JsonObject request = new JsonObject();
            request.addProperty("thread_id", thread);
            messages.typing(state, typing ? "typing" : "end_typing", request);
        }
    }

    /** A staff user writes in a thread: the message is stored and pushed as "simple_message". */
    public void say(String username, int thread, String text) {
        synchronized (store) {
            messages.post(store.find("threads", "id", thread), user(username), text);
        }
    }

    /** A staff user opens or closes the web console: "online" / "offline" to the user's threads. */
    public void presence(String username, boolean online) {
        synchronized (store) {
            messages.presence(user(username), online);
        }
    }

    /** Sends a message of any type with this data (as a newer console might) to the user. */
    public void send(String username, String type, JsonObject data) {
        synchronized (store) {
            send(user(username).get("id").getAsInt(), type, data);
        }
    }

    /** The hashes of the messages that the user's app has not yet acknowledged with read_hash. */
    public List<String> unread(String username) {
        synchronized (store) {
            return sockets.unread(user(username).get("id").getAsInt());
        }
    }

    private void send(int user, String type, JsonObject data) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.add("data", data);
        sockets.sendHashed(user, message);
    }

    private JsonObject user(String username) {
        JsonObject user = store.find("users", "username", username);
        if (user == null) {
            throw new IllegalArgumentException("No user " + username);
        }
        return user;
    }

    private JsonObject inProgress(JsonObject user) {
        for (JsonObject shift : store.all("shifts")) {
            if (shift.get("driver").equals(user.get("id")) && shift.get("status").getAsInt() == 2) {
                return shift;
            }
        }
        throw new IllegalStateException(user.get("username").getAsString() + " has no shift in progress.");
    }

    /** The order, which must be on a shift in progress. */
    private JsonObject onShift(int orderId) {
        JsonObject order = store.find("orders", "id", orderId);
        JsonObject shift = order == null ? null : store.find("shifts", "id", order.get("route").getAsInt());
        if (shift == null || shift.get("status").getAsInt() != 2) {
            throw new IllegalStateException("Order " + orderId + " is not on a shift in progress.");
        }
        return order;
    }

    private int driverOf(JsonObject order) {
        return store.find("shifts", "id", order.get("route").getAsInt()).get("driver").getAsInt();
    }

    private static void end(JsonObject shift) {
        shift.addProperty("status", 6);
        shift.addProperty("status_value", "Completed");
        shift.addProperty("end_time", LocalDateTime.now().format(TIME));
    }

    private static LocalDateTime planStart(JsonObject shift) {
        return LocalDateTime.parse(shift.get("plan_start").getAsString(), TIME);
    }

    private static JsonObject mustLogout(boolean value) {
        JsonObject data = new JsonObject();
        data.addProperty("device_must_logout", value);
        return data;
    }

    private static JsonObject orderId(JsonObject order) {
        JsonObject data = new JsonObject();
        data.add("order_id", order.get("id"));
        return data;
    }

    private static void setStatus(JsonObject order, int status, String value) {
        order.addProperty("status", status);
        order.addProperty("status_value", value);
    }
}
