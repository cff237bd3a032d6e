package route.genie.navigator.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Stand-in backend (test code): the company API's /api/v1/accounts/ endpoints, computed from the
 * users in the Store: login by password, the profile, password recovery and device registration.
 */
final class AccountApi {

    private final Store store;

    AccountApi(Router router, Store store) {
        this.store = store;
        router.open("POST", "/api/v1/accounts/personal_pre_login/", this::personalPreLogin);
        router.user("GET", "/api/v1/accounts/profile/{id}/", this::profile);
        router.open("POST", "/api/v1/accounts/create_recovery_code/", this::createRecoveryCode);
        router.open("POST", "/api/v1/accounts/reset_password/", this::resetPassword);
        router.user("POST", "/api/v1/accounts/app/", this::app);
        router.user("POST", "/api/v1/accounts/personal_pre_logout/", this::personalPreLogout);
        router.user("POST", "/api/v1/accounts/change_own_password/", this::changeOwnPassword);
        router.user("POST", "/api/v1/accounts/training_video_seen/", this::trainingVideoSeen);
    }

    /**
     * IApiRequest.personal_pre_login: body {driver, driver_password}. A case manager comes back
     * under "case_manager", every other staff member (driver, assistant, attendant) under "driver";
     * the profile's staff_type tells those apart.
     */
    private JsonElement personalPreLogin(Router.Call call) {
        JsonObject user = store.find("users", "username", call.text("driver"));
        if (user == null || !user.get("password").getAsString().equals(call.text("driver_password"))) {
            throw Router.refuse(400, "non_field_errors", "Unable to log in with provided credentials.");
        }
        JsonObject account = new JsonObject();
        account.addProperty("id", user.get("id").getAsInt());
        account.addProperty("username", user.get("username").getAsString());
        account.addProperty("token", store.token(user));
        account.addProperty("profile_id", user.getAsJsonObject("profile").get("id").getAsInt());
        account.add("content_types", store.company().get("content_types"));
        JsonObject answer = new JsonObject();
        if (role(user).equals("case_manager")) {
            answer.add("case_manager", account);
        } else {
            account.addProperty("first_name", user.get("first_name").getAsString());
            account.addProperty("vehicle_id", user.has("vehicle") ? user.get("vehicle").getAsInt() : 0);
            account.addProperty("has_signature", user.get("has_signature").getAsBoolean());
            account.addProperty("gallevo_sdk_key", store.company().get("gallevo_sdk_key").getAsString());
            answer.add("driver", account);
        }
        return answer;
    }

    /** IApiRequest.getProfileByID: the UserProfile of any user of the company. */
    private JsonElement profile(Router.Call call) {
        JsonObject user = store.find("users", "id", call.pathInt("id"));
        if (user == null) {
            throw Router.refuse(404, "detail", "Not found.");
        }
        JsonObject profile = user.getAsJsonObject("profile").deepCopy();
        profile.addProperty("staff_type", role(user));
        profile.addProperty("staff_type_value", user.get("role_value").getAsString());
        profile.addProperty("is_assistant", role(user).equals("assistant") || role(user).equals("attendant"));
        JsonObject vehicle = user.has("vehicle") ? store.find("vehicles", "id", user.get("vehicle").getAsInt()) : null;
        if (vehicle != null) {
            profile.add("vehicle_detail", vehicle);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", user.get("id").getAsInt());
        answer.addProperty("username", user.get("username").getAsString());
        answer.addProperty("first_name", user.get("first_name").getAsString());
        answer.addProperty("last_name", user.get("last_name").getAsString());
        answer.addProperty("name", user.get("first_name").getAsString() + " " + user.get("last_name").getAsString());
        answer.add("avatar", user.get("avatar"));
        answer.add("use_tz", store.company().get("use_tz"));
        answer.add("settings", store.company().get("profile_settings"));
        answer.add("profile", profile);
        return answer;
    }

    /** IApiRequest.create_recovery_code: body {username, recovery_method "sms"}; texts a code. */
    private JsonElement createRecoveryCode(Router.Call call) {
        JsonObject user = store.find("users", "username", call.text("username"));
        if (user == null) {
            throw Router.refuse(400, "username", "No user with this username.");
        }
        if (!call.text("recovery_method").equals("sms")) {
            throw Router.refuse(400, "non_field_errors", "Unknown recovery method.");
        }
        store.sendRecoveryCode(user);
        return new JsonObject();
    }

    /** IApiRequest.reset_password: body {username, recovery_code, new_password}. */
    private JsonElement resetPassword(Router.Call call) {
        JsonObject user = store.find("users", "username", call.text("username"));
        if (user == null) {
            throw Router.refuse(400, "username", "No user with this username.");
        }
        if (call.text("new_password").isEmpty()) {
            throw Router.refuse(400, "non_field_errors", "The new password may not be blank.");
        }
        if (!store.useRecoveryCode(call.text("username"), call.text("recovery_code"))) {
            throw Router.refuse(400, "non_field_errors", "Invalid recovery code.");
        }
        user.addProperty("password", call.text("new_password"));
        return new JsonObject();
    }

    /**
     * IApiRequest.app_data: body {name, firebase_token, application_id, platform}; registers the
     * device (one record per application_id) for the token's user.
     */
    private JsonElement app(Router.Call call) {
        JsonObject device = store.find("devices", "application_id", call.text("application_id"));
        if (device == null) {
            device = store.add("devices", new JsonObject());
        }
        for (String field : new String[]{"application_id", "name", "firebase_token"}) {
            device.addProperty(field, call.text(field));
        }
        device.add("platform", call.body().has("platform") ? call.body().get("platform") : new JsonPrimitive(0));
        device.add("user", call.user.get("id"));
        return device;
    }

    /**
     * IApiRequest.personal_pre_logout: body {application_id}; ends the user's session, so the
     * token is refused from now on, and the device is no longer the user's.
     */
    private JsonElement personalPreLogout(Router.Call call) {
        JsonObject device = store.find("devices", "application_id", call.text("application_id"));
        if (device != null && device.get("user").equals(call.user.get("id"))) {
            device.remove("user");
        }
        store.endSession(call.user);
        JsonObject answer = new JsonObject();
        answer.addProperty("device_must_logout", true);
        return answer;
    }

    /** IApiRequest.change_own_password: body {old_password, new_password}; the new one logs in from now on. */
    private JsonElement changeOwnPassword(Router.Call call) {
        if (!call.user.get("password").getAsString().equals(call.text("old_password"))) {
            throw Router.refuse(400, "old_password", "Wrong password.");
        }
        if (call.text("new_password").isEmpty()) {
            throw Router.refuse(400, "new_password", "This field may not be blank.");
        }
        call.user.addProperty("password", call.text("new_password"));
        return new JsonObject();
    }

    /** IApiRequest.seenTrainingVideo: the token's user has watched the training video to its end. */
    private JsonElement trainingVideoSeen(Router.Call call) {
        call.user.getAsJsonObject("profile").addProperty("training_video_seen", true);
        return new JsonObject();
    }

    private static String role(JsonObject user) {
        return user.get("role").getAsString();
    }
}
