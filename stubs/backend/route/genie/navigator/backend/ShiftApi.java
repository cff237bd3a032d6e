package route.genie.navigator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Stand-in backend (test code): a driver's shift on the company API, computed from the users,
 * vehicles and shifts in the Store: the shift's start with the device's vehicle
 * (/api/v1/accounts/personal_login/) and the shift in progress (/api/v1/routes/driver_app_route/current/).
 * Shift status: 1 scheduled, 2 in progress, 6 completed.
 */
final class ShiftApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm");

    private final Store store;

    ShiftApi(Router router, Store store) {
        this.store = store;
        router.open("POST", "/api/v1/accounts/personal_login/", this::personalLogin);
        router.user("GET", "/api/v1/routes/driver_app_route/current/", this::current);
    }

    /**
     * IApiRequest.personal_login: body {driver, driver_password, force_route?, vehicle_id, plate,
     * qr_code, ...}. Starts the driver's shift (force_route, else the one in progress, else today's
     * scheduled one) in the vehicle the device named, found by vehicle_id, plate or qr_code.
     */
    private JsonElement personalLogin(Router.Call call) {
        JsonObject user = store.find("users", "username", call.text("driver"));
        if (user == null || !user.get("password").getAsString().equals(call.text("driver_password"))) {
            throw Router.refuse(400, "non_field_errors", "Unable to log in with provided credentials.");
        }
        JsonObject vehicle = null;
        for (String key : new String[]{"vehicle_id", "plate", "qr_code"}) {
            if (vehicle == null && !call.text(key).isEmpty()) {
                vehicle = store.find("vehicles", key, call.text(key));
            }
        }
        if (vehicle == null) {
            throw Router.refuse(400, "non_field_errors", "Choose a vehicle before starting the shift.");
        }
        JsonObject shift = shiftToStart(user, call.text("force_route"));
        if (shift == null) {
            throw Router.refuse(400, "non_field_errors", "You have no shift to start today.");
        }
        if (shift.get("status").getAsInt() != 2) {
            shift.addProperty("status", 2);
            shift.addProperty("status_value", "In progress");
            shift.addProperty("start_time", LocalDateTime.now().format(TIME));
        }
        shift.add("vehicle_id", vehicle.get("vehicle_id"));
        user.add("vehicle", vehicle.get("id"));

        JsonObject driver = new JsonObject();
        driver.add("id", user.get("id"));
        driver.add("username", user.get("username"));
        driver.add("first_name", user.get("first_name"));
        driver.addProperty("token", store.token(user));
        driver.add("vehicle_id", vehicle.get("id"));
        driver.add("has_signature", user.get("has_signature"));
        driver.add("content_types", store.company().get("content_types"));
        driver.add("gallevo_sdk_key", store.company().get("gallevo_sdk_key"));
        driver.add("unconfirmed_routes", new JsonArray());
        JsonObject answer = new JsonObject();
        answer.add("driver", driver);
        answer.add("route", route(shift));
        answer.addProperty("force", false);
        answer.addProperty("delay", false);
        answer.addProperty("setup_completed", shift.has("setup_completed") && shift.get("setup_completed").getAsBoolean());
        return answer;
    }

    private JsonObject shiftToStart(JsonObject user, String forceRoute) {
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        JsonObject scheduled = null;
        for (JsonObject shift : store.all("shifts")) {
            if (shift.get("driver").getAsInt() != user.get("id").getAsInt()) {
                continue;
            }
            if (!forceRoute.isEmpty()) {
                if (shift.get("id").getAsString().equals(forceRoute) && shift.get("status").getAsInt() <= 2) {
                    return shift;
                }
            } else if (shift.get("status").getAsInt() == 2) {
                return shift;
            } else if (scheduled == null && shift.get("status").getAsInt() == 1
                    && shift.get("plan_start").getAsString().startsWith(today)) {
                scheduled = shift;
            }
        }
        return scheduled;
    }

    /** IApiRequest.getCurrentShift: the token's user's shift in progress, or {} (no id) when none. */
    private JsonElement current(Router.Call call) {
        for (JsonObject shift : store.all("shifts")) {
            if (shift.get("driver").getAsInt() == call.user.get("id").getAsInt() && shift.get("status").getAsInt() == 2) {
                return route(shift);
            }
        }
        return new JsonObject();
    }

    /** The shift as the app's Shift model reads it. */
    private JsonObject route(JsonObject shift) {
        JsonObject route = shift.deepCopy();
        route.remove("driver");
        route.addProperty("is_current", shift.get("status").getAsInt() == 2);
        route.add("content_types", store.company().get("content_types"));
        if (!route.has("with_segments")) {
            route.addProperty("with_segments", false);
        }
        if (!route.has("setup_completed")) {
            route.addProperty("setup_completed", false);
        }
        return route;
    }
}
