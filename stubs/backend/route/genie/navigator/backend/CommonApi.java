package route.genie.navigator.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend (test code): the company API's /api/v1/commons/ endpoints, computed from the
 * company record in the Store.
 */
final class CommonApi {

    private final Store store;

    CommonApi(Router router, Store store) {
        this.store = store;
        router.open("GET", "/api/v1/commons/tablet_url/", this::tabletUrl);
        router.user("GET", "/api/v1/commons/tablet_settings/", this::tabletSettings);
        router.user("POST", "/api/v1/commons/sync_file/", this::syncFile);
    }

    /** IApiRequest.currentGooglePlayAppVersion: the app version the company publishes. */
    private JsonElement tabletUrl(Router.Call call) {
        JsonObject answer = new JsonObject();
        answer.add("app_version", store.company().get("app_version"));
        return answer;
    }

    /**
     * IApiRequest.sendSignatureRx: stores an uploaded signature or photo as a "files" record for the
     * object it belongs to (content_type, object_id, kind, many_routes); an upload without a file is refused.
     * The attestation of kind 3 with many_routes attests every unconfirmed shift of the driver.
     */
    private JsonElement syncFile(Router.Call call) {
        byte[] file = call.files.get("doc");
        if (file == null || file.length == 0) {
            throw Router.refuse(400, "doc", "No file was submitted.");
        }
        JsonObject record = new JsonObject();
        record.addProperty("content_type", Integer.parseInt(call.text("content_type")));
        record.addProperty("object_id", Integer.parseInt(call.text("object_id")));
        record.addProperty("kind", Integer.parseInt(call.text("kind")));
        record.addProperty("many_routes", Boolean.parseBoolean(call.query.get("many_routes")));
        record.addProperty("owner", call.user.get("id").getAsInt());
        record.addProperty("size", file.length);
        record.addProperty("is_loaded", true);
        if (record.get("many_routes").getAsBoolean() && record.get("kind").getAsInt() == 3) {
            for (JsonObject shift : store.all("shifts")) {
                if (shift.get("driver").equals(call.user.get("id")) && shift.has("attested")) {
                    shift.addProperty("attested", true);
                }
            }
        }
        TripApi.fileLoaded(store, record);
        return store.add("files", record);
    }

    /** IApiRequest.getAppSettings: the company's AppSettings. */
    private JsonElement tabletSettings(Router.Call call) {
        return store.company().get("settings");
    }
}
