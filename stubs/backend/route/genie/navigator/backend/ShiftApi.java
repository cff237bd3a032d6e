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
        String approval = approval(user, shift, call);
        if (approval == null) {
            start(shift, user, vehicle);
        } else {
            JsonObject pending = new JsonObject();
            pending.addProperty("kind", approval);
            pending.add("shift", shift.get("id"));
            pending.add("vehicle", vehicle.get("id"));
            user.add("pending_login", pending);
            shift.addProperty("status", 3);
            shift.addProperty("status_value", "Waiting for approval");
        }

        JsonObject driver = new JsonObject();
        driver.add("id", user.get("id"));
        driver.add("username", user.get("username"));
        driver.add("first_name", user.get("first_name"));
        driver.addProperty("token", store.token(user));
        driver.add("vehicle_id", vehicle.get("id"));
        driver.add("has_signature", user.get("has_signature"));
        driver.add("content_types", store.company().get("content_types"));
        driver.add("gallevo_sdk_key", store.company().get("gallevo_sdk_key"));
        driver.add("unconfirmed_routes", unconfirmedRoutes(user));
        JsonObject answer = new JsonObject();
        answer.add("driver", driver);
        answer.add("route", route(shift));
        answer.addProperty("force", "force".equals(approval));
        answer.addProperty("delay", "delay".equals(approval));
        answer.addProperty("setup_completed", shift.has("setup_completed") && shift.get("setup_completed").getAsBoolean());
        return answer;
    }

    /** The user's completed shifts whose trips the driver has not attested yet ("attested": false). */
    private JsonArray unconfirmedRoutes(JsonObject user) {
        JsonArray routes = new JsonArray();
        for (JsonObject shift : store.all("shifts")) {
            if (shift.get("driver").equals(user.get("id")) && shift.get("status").getAsInt() == 6
                    && shift.has("attested") && !shift.get("attested").getAsBoolean()) {
                JsonObject route = new JsonObject();
                route.add("id", shift.get("id"));
                routes.add(route);
            }
        }
        return routes;
    }

    /**
     * A driver who may not log in at any time needs the dispatcher's approval to start a shift
     * not yet in progress: "force" when the app forces the login, "delay" when the driver comes
     * after the shift's planned start; null when none is needed. The shift
     * waits for the answer in status 3.
     */
    private static String approval(JsonObject user, JsonObject shift, Router.Call call) {
        JsonObject profile = user.getAsJsonObject("profile");
        if (shift.get("status").getAsInt() >= 2 || profile.get("login_logout_anytime").getAsBoolean()) {
            return null;
        }
        if (call.body().has("force") && call.body().get("force").getAsBoolean()) {
            return "force";
        }
        LocalDateTime planned = LocalDateTime.parse(shift.get("plan_start").getAsString(), TIME);
        return LocalDateTime.now().isAfter(planned) ? "delay" : null;
    }

    /** Starts the shift, if not yet in progress, in the vehicle. */
    static void start(JsonObject shift, JsonObject user, JsonObject vehicle) {
        if (shift.get("status").getAsInt() != 2) {
            shift.addProperty("status", 2);
            shift.addProperty("status_value", "In progress");
            shift.addProperty("start_time", LocalDateTime.now().format(TIME));
        }
        shift.add("vehicle_id", vehicle.get("vehicle_id"));
        user.add("vehicle", vehicle.get("id"));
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

    /**
     * IApiRequest.getCurrentShift: the token's user's shift in progress or waiting for approval,
     * or {} (no id) when none.
     */
    private JsonElement current(Router.Call call) {
        for (JsonObject shift : store.all("shifts")) {
            int status = shift.get("status").getAsInt();
            if (shift.get("driver").getAsInt() == call.user.get("id").getAsInt() && (status == 2 || status == 3)) {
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
