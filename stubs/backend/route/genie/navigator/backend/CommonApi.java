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
    }

    /** IApiRequest.currentGooglePlayAppVersion: the app version the company publishes. */
    private JsonElement tabletUrl(Router.Call call) {
        JsonObject answer = new JsonObject();
        answer.add("app_version", store.company().get("app_version"));
        return answer;
    }

    /** IApiRequest.getAppSettings: the company's AppSettings. */
    private JsonElement tabletSettings(Router.Call call) {
        return store.company().get("settings");
    }
}
