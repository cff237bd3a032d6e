package route.genie.navigator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in backend (test code): the company API's /api/v1/commons/ endpoints, computed from the
 * company record and the notes in the Store.
 */
final class CommonApi {

    private final Store store;

    CommonApi(Router router, Store store) {
        this.store = store;
        router.open("GET", "/api/v1/commons/tablet_url/", this::tabletUrl);
        router.user("GET", "/api/v1/commons/tablet_settings/", this::tabletSettings);
        router.user("POST", "/api/v1/commons/sync_file/", this::syncFile);
        router.user("GET", "/api/v1/commons/note/", this::notes);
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
        return store.add("files", record);
    }

    /**
     * IApiRequest.getNotes: the active notes of one object, named by its content type (ct, one of the
     * company's content_types) and id (object), with their authors.
     */
    private JsonElement notes(Router.Call call) {
        String kind = null;
        for (Map.Entry<String, JsonElement> type : store.company().getAsJsonObject("content_types").entrySet()) {
            if (type.getValue().getAsString().equals(call.query.get("ct"))) {
                kind = type.getKey();
            }
        }
        JsonArray answer = new JsonArray();
        for (JsonObject note : store.all("notes")) {
            if (kind != null && note.has(kind) && note.get(kind).getAsString().equals(call.query.get("object"))
                    && (!note.has("is_active") || note.get("is_active").getAsBoolean())) {
                JsonObject author = store.find("users", "id", note.get("author").getAsInt());
                JsonObject owner = new JsonObject();
                owner.addProperty("id", author.get("id").getAsString());
                for (String field : new String[]{"username", "first_name", "last_name"}) {
                    owner.add(field, author.get(field));
                }
                JsonObject shown = new JsonObject();
                shown.add("id", note.get("id"));
                shown.add("note_text", note.get("text"));
                shown.add("created", note.get("created"));
                shown.add("owner", owner);
                answer.add(shown);
            }
        }
        return answer;
    }

    /** IApiRequest.getAppSettings: the company's AppSettings. */
    private JsonElement tabletSettings(Router.Call call) {
        return store.company().get("settings");
    }
}
